// Stand-in for MPAndroidChart's BarDataSet: not the real library; only the members this app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A labelled list of bars with their colours.
 */
public class BarDataSet implements IBarDataSet {

    private final List<BarEntry> entries;
    private final String label;
    /**
     * Grey; MPAndroidChart defaults to light blue.
     */
    private int[] colors = { Color.GRAY };
    private boolean drawValues = true;
    private boolean drawIcons = true;

    /**
     * @param entries the bars; copied
     * @param label   name shown in the legend
     */
    public BarDataSet(List<BarEntry> entries, String label) {
        // Copies the entries; MPAndroidChart keeps the caller's list.
        this.entries = new ArrayList<>(entries);
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    /** Colours of the bars, used in turn; one colour paints every bar. */
    public void setColors(int... colors) {
        this.colors = colors.clone();
    }

    @Override
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    @Override
    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    /** Whether entries' icons are drawn. */
    public void setDrawIcons(boolean enabled) {
        this.drawIcons = enabled;
    }
}
