// Stand-in for MPAndroidChart's YAxis: not the real library; only the members this app calls.
package com.github.mikephil.charting.components;

/**
 * A vertical axis: the chart has a left and a right one over the same value range.
 */
public class YAxis extends AxisBase {

    /** Where the labels go relative to the chart area. */
    public enum YAxisLabelPosition {
        /**
         * MPAndroidChart also has INSIDE_CHART.
         */
        OUTSIDE_CHART
    }

    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private float spaceTop = 10f;

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    /** Room above the largest value, in percent of the value range. */
    public void setSpaceTop(float percent) {
        this.spaceTop = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }
}
