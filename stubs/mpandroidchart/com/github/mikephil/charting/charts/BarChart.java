// Stand-in for MPAndroidChart's BarChart: not the real library; only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.Locale;

/**
 * Draws its BarData as plain bars: one rectangle per entry in its data set's colour, y labels
 * (and grid lines) left and right, x labels below, and the legend under them. Labels go through
 * the axes' value formatters. No touch handling, animation or value text.
 */
public class BarChart extends View {

    /** Gap in dp between the chart area and its labels, and around the edges. */
    private static final float OFFSET_DP = 5f;

    private BarData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();

    private OnChartValueSelectedListener selectionListener;
    private boolean drawBarShadow = false;
    private boolean drawValueAboveBar = true;
    private boolean pinchZoom = false;
    private boolean drawGridBackground = false;

    private final Paint barPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.FILL);
        // Grid lines are always light grey here; the axes' grid colours are not read.
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStrokeWidth(1f);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        // Never called here, as there is no touch handling; MPAndroidChart reports tapped bars.
        this.selectionListener = listener;
    }

    public void setDrawBarShadow(boolean enabled) {
        // Stored only; no bar shadows are drawn here.
        this.drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        // Stored only; no value texts are drawn here, though MPAndroidChart draws them by default.
        this.drawValueAboveBar = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    /**
     * Never drawn here, unlike MPAndroidChart's corner description.
     */
    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    /** The data drawn now, or null. */
    public BarData getData() {
        return data;
    }

    /** Sets the data to draw; call invalidate() to redraw. */
    public void setData(BarData data) {
        this.data = data;
    }

    /** Removes the data and redraws the empty chart. */
    public void clear() {
        this.data = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No data draws nothing here; MPAndroidChart shows its no-data text instead.
        if (data == null) {
            return;
        }

        // Data bounds over every entry of every set.
        float xMin = Float.MAX_VALUE;
        float xMax = -Float.MAX_VALUE;
        float yMin = Float.MAX_VALUE;
        float yMax = -Float.MAX_VALUE;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                xMin = Math.min(xMin, entry.getX());
                xMax = Math.max(xMax, entry.getX());
                yMin = Math.min(yMin, entry.getY());
                yMax = Math.max(yMax, entry.getY());
            }
        }
        if (xMin > xMax) {
            return;
        }

        // Value range shared by both y axes: from the fixed minimum (or the data's, down to 0) up
        // to the largest value plus the top space.
        float axisYMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : Math.min(0f, yMin);
        // Both axes use the left axis's minimum and top space; MPAndroidChart sizes each axis from
        // its own settings and adds spaceBottom.
        float axisYMax = Math.max(yMax, axisYMin);
        float yRange = axisYMax - axisYMin;
        axisYMax += yRange * axisLeft.getSpaceTop() / 100f;
        if (axisYMax <= axisYMin) {
            axisYMax = axisYMin + 1f;
        }
        // Half a bar of room at both ends so the outer bars fit.
        float halfBar = data.getBarWidth() / 2f;
        float axisXMin = xMin - halfBar;
        float axisXMax = xMax + halfBar;

        float density = getResources().getDisplayMetrics().density;
        float offset = OFFSET_DP * density;
        float[] yValues = yLabelValues(axisLeft, axisYMin, axisYMax);

        // Chart area: what is left after the label columns, the x labels and the legend strip.
        float contentLeft = getPaddingLeft() + offset + labelWidth(axisLeft, yValues, density);
        float contentRight = getWidth() - getPaddingRight() - offset
                - labelWidth(axisRight, yValues, density);
        // Half a label line of room at the top, so the top y label is not cut off.
        float contentTop = getPaddingTop() + offset
                + Math.max(lineHeight(axisLeft, density), lineHeight(axisRight, density)) / 2f;
        float contentBottom = getHeight() - getPaddingBottom() - offset;
        if (legend.isEnabled() && !legend.isDrawInsideEnabled()) {
            contentBottom -= lineHeight(legend, density) + offset;
        }
        if (xAxis.isEnabled()) {
            contentBottom -= lineHeight(xAxis, density) + offset;
        }
        if (contentRight <= contentLeft || contentBottom <= contentTop) {
            return;
        }
        float scaleX = (contentRight - contentLeft) / (axisXMax - axisXMin);
        float scaleY = (contentBottom - contentTop) / (axisYMax - axisYMin);

        // Horizontal grid lines and y labels.
        drawYAxis(canvas, axisLeft, yValues, contentLeft - offset, Paint.Align.RIGHT,
                contentLeft, contentRight, contentBottom, axisYMin, scaleY, density);
        drawYAxis(canvas, axisRight, yValues, contentRight + offset, Paint.Align.LEFT,
                contentLeft, contentRight, contentBottom, axisYMin, scaleY, density);

        // Bars, from the axis minimum (or 0, when that is inside the range) up to each value.
        float base = Math.max(axisYMin, Math.min(0f, axisYMax));
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float left = contentLeft + (entry.getX() - halfBar - axisXMin) * scaleX;
                float right = contentLeft + (entry.getX() + halfBar - axisXMin) * scaleX;
                float valueY = contentBottom - (entry.getY() - axisYMin) * scaleY;
                float baseY = contentBottom - (base - axisYMin) * scaleY;
                barPaint.setColor(set.getColor(i));
                canvas.drawRect(left, Math.min(valueY, baseY), right, Math.max(valueY, baseY), barPaint);
            }
        }

        // X labels (and vertical grid lines) under the chart area.
        if (xAxis.isEnabled()) {
            setTextStyle(xAxis, density);
            textPaint.setTextAlign(Paint.Align.CENTER);
            float labelY = contentBottom + offset - textPaint.ascent();
            for (float value : xLabelValues(xMin, xMax)) {
                float x = contentLeft + (value - axisXMin) * scaleX;
                if (xAxis.isDrawGridLinesEnabled()) {
                    canvas.drawLine(x, contentTop, x, contentBottom, gridPaint);
                }
                canvas.drawText(format(xAxis, value), x, labelY, textPaint);
            }
        }

        if (legend.isEnabled()) {
            drawLegend(canvas, density, offset);
        }
    }

    /** Values to label on a y axis: labelCount of them, evenly spaced over the axis range. */
    private float[] yLabelValues(YAxis axis, float min, float max) {
        // Steps are exactly even here; MPAndroidChart rounds them to tidy numbers unless the label
        // count is forced.
        int count = Math.max(2, axis.getLabelCount());
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = min + i * (max - min) / (count - 1);
        }
        return values;
    }

    /**
     * Values to label on the x axis: within the data's x range, at most labelCount of them, at
     * a step that is a whole multiple of the granularity (when one is set).
     */
    private float[] xLabelValues(float xMin, float xMax) {
        float range = xMax - xMin;
        if (range <= 0f) {
            return new float[] { xMin };
        }
        float step = range / Math.max(1, xAxis.getLabelCount() - 1);
        float granularity = xAxis.getGranularity();
        if (granularity > 0f) {
            step = Math.max(granularity, (float) Math.ceil(step / granularity) * granularity);
        }
        int count = (int) Math.floor(range / step + 0.001f) + 1;
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = xMin + i * step;
        }
        return values;
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] values, float textX, Paint.Align align,
                           float contentLeft, float contentRight, float contentBottom,
                           float axisYMin, float scaleY, float density) {
        if (!axis.isEnabled()) {
            return;
        }
        setTextStyle(axis, density);
        textPaint.setTextAlign(align);
        // Labels are centred vertically on their value's line.
        float textCenter = (textPaint.ascent() + textPaint.descent()) / 2f;
        for (float value : values) {
            float y = contentBottom - (value - axisYMin) * scaleY;
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(contentLeft, y, contentRight, y, gridPaint);
            }
            if (axis.getTextSize() > 0f) {
                canvas.drawText(format(axis, value), textX, y - textCenter, textPaint);
            }
        }
    }

    /** One coloured square and the set's label per data set, left to right along the bottom. */
    private void drawLegend(Canvas canvas, float density, float offset) {
        setTextStyle(legend, density);
        textPaint.setTextAlign(Paint.Align.LEFT);
        float formSize = legend.getFormSize() * density;
        float lineHeight = lineHeight(legend, density);
        float bottom = getHeight() - getPaddingBottom() - offset;
        float centerY = bottom - lineHeight / 2f;
        float textY = centerY - (textPaint.ascent() + textPaint.descent()) / 2f;
        float x = getPaddingLeft() + offset;
        for (IBarDataSet set : data.getDataSets()) {
            barPaint.setColor(set.getColor(0));
            canvas.drawRect(x, centerY - formSize / 2f, x + formSize, centerY + formSize / 2f, barPaint);
            x += formSize + offset;
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x, textY, textPaint);
            x += textPaint.measureText(label) + legend.getXEntrySpace() * density;
        }
    }

    private float labelWidth(YAxis axis, float[] values, float density) {
        if (!axis.isEnabled() || axis.getTextSize() <= 0f) {
            return 0f;
        }
        setTextStyle(axis, density);
        float width = 0f;
        for (float value : values) {
            width = Math.max(width, textPaint.measureText(format(axis, value)));
        }
        return width;
    }

    private float lineHeight(ComponentBase component, float density) {
        setTextStyle(component, density);
        return textPaint.descent() - textPaint.ascent();
    }

    private void setTextStyle(ComponentBase component, float density) {
        textPaint.setTextSize(component.getTextSize() * density);
        textPaint.setColor(component.getTextColor());
    }

    /** The axis formatter's label for the value, or the number itself when there is none. */
    private String format(AxisBase axis, float value) {
        if (axis.getValueFormatter() != null) {
            return axis.getValueFormatter().getFormattedValue(value, axis);
        }
        // MPAndroidChart's default formatter takes its decimal places from the axis range; this
        // always shows one.
        return String.format(Locale.US, "%.1f", value);
    }
}
