// Stand-in for MPAndroidChart's AxisBase: not the real library; only the members this app calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * What both axes have: how many labels, how they are spaced and formatted, and grid lines.
 */
public abstract class AxisBase extends ComponentBase {

    private IAxisValueFormatter valueFormatter;
    private boolean drawGridLines = true;
    private int labelCount = 6;
    private boolean forceLabels = false;
    private float granularity = 0f;
    private boolean customAxisMin = false;
    private float axisMinimum = 0f;

    /** Gives the label text for each labelled value; without one, the chart prints the number. */
    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        // Null when unset; MPAndroidChart gives a default formatter instead.
        return valueFormatter;
    }

    /** Whether a grid line is drawn across the chart at each label. */
    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    /** Most labels to draw; they are spaced so no more than this fit the axis range. */
    public void setLabelCount(int count) {
        setLabelCount(count, false);
    }

    /**
     * @param count number of labels
     * @param force true to draw exactly this many labels, evenly from the axis minimum to maximum
     *              (this stand-in's chart always spreads y labels that way)
     */
    public void setLabelCount(int count, boolean force) {
        // Unclamped; MPAndroidChart keeps counts within 2 to 25.
        this.labelCount = count;
        this.forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    /** Smallest step between two labels (e.g. 1 for whole months); 0 for no limit. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getGranularity() {
        return granularity;
    }

    /** Fixes the low end of the axis instead of taking it from the data. */
    public void setAxisMinimum(float min) {
        this.customAxisMin = true;
        this.axisMinimum = min;
    }

    public boolean isAxisMinCustom() {
        return customAxisMin;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }
}
