// Stand-in for MPAndroidChart's OnChartValueSelectedListener: not the real library; only the
// members this app calls.
package com.github.mikephil.charting.listener;

/**
 * Listener type of BarChart.setOnChartValueSelectedListener. The app only ever clears it (passes
 * null) and this stand-in's chart has no selection, so the type has no callbacks.
 */
public interface OnChartValueSelectedListener {
}
