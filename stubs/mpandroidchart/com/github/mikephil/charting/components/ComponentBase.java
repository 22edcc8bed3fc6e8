// Stand-in for MPAndroidChart's ComponentBase: not the real library; only the members this app
// calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * What every chart part (axes, legend, description) has: whether it is drawn, and its text size
 * and colour.
 */
public abstract class ComponentBase {

    private boolean enabled = true;
    private float textSize = 10f;
    private int textColor = Color.BLACK;

    /** Whether the chart draws this part. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** @param size text size in dp */
    public void setTextSize(float size) {
        this.textSize = size;
    }

    /** Text size in dp. */
    public float getTextSize() {
        // Returns dp as set; MPAndroidChart returns pixels.
        return textSize;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
