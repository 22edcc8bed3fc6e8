// Stand-in for MPAndroidChart's XAxis: not the real library; only the members this app calls.
package com.github.mikephil.charting.components;

/**
 * The horizontal axis; its labels are drawn under the bars.
 */
public class XAxis extends AxisBase {

    /** Where the labels go. */
    public enum XAxisPosition {
        BOTTOM
    }

    /**
     * BOTTOM here; MPAndroidChart defaults to TOP.
     */
    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
