// Stand-in for MPAndroidChart's IAxisValueFormatter (3.0.x API): not the real library; only the
// members this app calls.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Turns an axis value into the label drawn for it.
 */
public interface IAxisValueFormatter {

    /**
     * @param value the axis value at the label's position
     * @param axis  the axis being labelled
     * @return the label text
     */
    String getFormattedValue(float value, AxisBase axis);
}
