// Stand-in for MPAndroidChart's IDataSet: not the real library; only the members this app calls.
package com.github.mikephil.charting.interfaces.datasets;

/**
 * A labelled, coloured list of entries.
 *
 * @param <T> entry type
 */
public interface IDataSet<T> {

    /** Name shown in the legend. */
    String getLabel();

    int getEntryCount();

    T getEntryForIndex(int index);

    /** Colour of the entry at this index; the set's colours repeat when there are fewer. */
    int getColor(int index);

    /** Whether each entry's value is written next to it. */
    void setDrawValues(boolean enabled);
}
