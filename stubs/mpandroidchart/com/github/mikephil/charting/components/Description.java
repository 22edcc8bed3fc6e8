// Stand-in for MPAndroidChart's Description: not the real library; only the members this app
// calls.
package com.github.mikephil.charting.components;

/**
 * The chart's description text. The app only switches it off, so it carries no text and is
 * never drawn by this stand-in's chart.
 */
public class Description extends ComponentBase {
}
