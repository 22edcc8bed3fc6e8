// Stand-in for MPAndroidChart's ColorTemplate: not the real library; only the members this app
// calls.
package com.github.mikephil.charting.utils;

/**
 * Colour helpers.
 */
public class ColorTemplate {

    private ColorTemplate() {
    }

    /**
     * Opaque colour from a "#rrggbb" string, e.g. "#00b4f1" gives 0xFF00B4F1.
     */
    public static int rgb(String hex) {
        int rgb = (int) Long.parseLong(hex.replace("#", ""), 16);
        return 0xFF000000 | (rgb & 0xFFFFFF);
    }
}
