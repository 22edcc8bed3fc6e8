// Stand-in for DecoView's DecoView: not the real library; only the members this app calls.
package com.hookedonplay.decoviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its series as arcs on one circle, in the order they were added (later ones on top). An
 * arc starts at 12 o'clock and runs clockwise; a series at its max value is a full circle.
 * Moves happen at once, without animation.
 */
public class DecoView extends View {

    /** A series added to this view and the value it shows now. */
    private static class Series {
        final SeriesItem item;
        float position;

        Series(SeriesItem item) {
            this.item = item;
            this.position = item.getInitialValue();
        }
    }

    private final List<Series> seriesList = new ArrayList<>();
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    /** Runs events on the main thread whether or not the view is attached to a window yet. */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Adds an arc. The same item may be added more than once; each add is a separate series with
     * its own value.
     *
     * @return index of the new series, for DecoEvent.Builder.setIndex
     */
    public int addSeries(SeriesItem item) {
        seriesList.add(new Series(item));
        invalidate();
        return seriesList.size() - 1;
    }

    /**
     * Moves the event's series to its end position (kept within the series' range) once the
     * event's delay has passed on the main thread.
     */
    public void addEvent(final DecoEvent event) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Series series = seriesList.get(event.getIndex());
                float min = series.item.getMinValue();
                float max = series.item.getMaxValue();
                // Every event is applied as a move to its end position. Its type is never read
                // here, whereas DecoView also has show, hide and effect events.
                series.position = Math.max(min, Math.min(max, event.getEndPosition()));
                invalidate();
            }
        }, event.getDelay());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        float centerX = left + width / 2f;
        float centerY = top + height / 2f;

        for (Series series : seriesList) {
            SeriesItem item = series.item;
            float range = item.getMaxValue() - item.getMinValue();
            if (!item.getInitialVisibility() || range <= 0f) {
                continue;
            }
            float sweep = 360f * (series.position - item.getMinValue()) / range;
            if (sweep <= 0f) {
                continue;
            }
            float lineWidth = item.getLineWidth();
            // The stroke is centred on the oval, so it is inset by half the width to stay inside.
            float radius = (size - lineWidth) / 2f;
            arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
            arcPaint.setColor(item.getColor());
            arcPaint.setStrokeWidth(lineWidth);
            canvas.drawArc(arcBounds, -90f, sweep, false, arcPaint);
        }
    }
}
