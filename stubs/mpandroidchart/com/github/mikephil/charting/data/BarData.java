// Stand-in for MPAndroidChart's BarData: not the real library; only the members this app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * All data sets of one bar chart, with the bar width they share.
 */
public class BarData {

    private final List<IBarDataSet> dataSets;
    private float barWidth = 0.85f;
    private float valueTextSize = 8f;

    /** @param dataSets the sets, drawn in this order; copied */
    public BarData(List<IBarDataSet> dataSets) {
        // Copies the list; MPAndroidChart keeps the caller's list.
        this.dataSets = new ArrayList<>(dataSets);
    }

    public List<IBarDataSet> getDataSets() {
        return dataSets;
    }

    /** @param width width of each bar in x-axis units (1 = the distance between two x values) */
    public void setBarWidth(float width) {
        this.barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }

    /** @param size text size of the values written by the bars, in dp */
    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }
}
