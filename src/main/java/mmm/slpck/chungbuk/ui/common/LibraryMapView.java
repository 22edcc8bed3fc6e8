/*
 * Shows a floor plan image centered in the view, with bookshelf index 65 filled in red, and lets
 * the user pan with one finger and zoom with a pinch. Sizes are in image units, mapped to pixels
 * by one uniform rate and then multiplied by scaleFactor, which pinches keep between 1 and 3. The
 * pan offsets are clamped at the start of each onDraw, so they never exceed how far the zoomed
 * image overhangs its unzoomed size. A pinch stops panning until the next finger down.
 */
package mmm.slpck.chungbuk.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.util.CLog;
import mmm.slpck.chungbuk.util.FloorUtil;

public class LibraryMapView extends View {

    private Paint paint = new Paint();

    private ScaleGestureDetector scaleGesture;

    private final float IMG_WIDTH = 1500;
    private final float IMG_HEIGHT = 842;

    /**
     * Set when a pinch begins during the current touch; ACTION_MOVE then stops panning until the
     * next ACTION_DOWN.
     */
    private boolean isScaled = false;
    private float scaleFactor = 1;

    /**
     * Pan offset of the image center in pixels.
     */
    private float moveX = 0;
    private float moveY = 0;

    private final float MAX_WIDTH = 1500;
    private final float MAX_HEIGH = 854;

    private Context context;

    private Bitmap imgBg;

    public LibraryMapView(Context context) {
        super(context);
        init(context);
    }

    public LibraryMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LibraryMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        BitmapFactory.Options options = new BitmapFactory.Options();
        imgBg = BitmapFactory.decodeResource(getResources(), R.drawable.floor_2, options);
        scaleGesture = new ScaleGestureDetector(context, new MyScaleGesture());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        CLog.error("####### dispatchDraw");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clamped here so the bounds follow zoom changes: back at scale 1 the limit is 0 and the
        // map recenters.
        varify();
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

        drawBg(canvas, imgBg, IMG_WIDTH, IMG_HEIGHT, paint);

        int idx = 65;
        drawBookShelf(canvas, FloorUtil.getBookShelfX(idx), FloorUtil.getBookShelfY(idx),
                FloorUtil.getBookShelfW(idx), FloorUtil.getBookShelfH(idx), paint);
    }

    /**
     * Shelf coordinates are in image units from the image's top-left corner. That corner is the
     * view center minus half the scaled image plus the pan, and the shelf offsets are scaled the
     * same way as the image.
     */
    private void drawBookShelf(Canvas canvas, float x, float y, float w, float h, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        float centerX = getWidth() >> 1;
        float centerY = getHeight() >> 1;
        centerX -= getScalSize(IMG_WIDTH / 2);
        centerY -= getScalSize(IMG_HEIGHT / 2);
        centerX += moveX;
        centerY += moveY;
        canvas.drawRect(centerX + getScalSize(x), centerY + getScalSize(y), centerX + getScalSize(x + w), centerY + getScalSize(y + h), paint);
    }

    private void drawBg(Canvas canvas, Bitmap img, float imgWidth, float imgHeight, Paint paint) {
        if (img != null) {
            float centerX = getWidth() >> 1;
            float centerY = getHeight() >> 1;
            centerX += moveX;
            centerY += moveY;
            // The scaled image is centered on the view center shifted by the pan.
            RectF drawRect = new RectF(centerX - getScalSize(imgWidth / 2), centerY - getScalSize(imgHeight / 2), getScalSize(imgWidth / 2) + centerX, getScalSize(imgHeight / 2) + centerY);
            canvas.drawBitmap(img, null, drawRect, paint);
        }
    }

    /**
     * Uses width/1500 unless the view is relatively wider than the image (1500/842, about 1.78),
     * and then height/854, so the unzoomed image fits. For example, a 1000 by 1000 view has ratio
     * 1 < 1.78, so the rate is 0.667 and the image is about 1000 by 561 pixels.
     */
    private float getPixSize(float size) {
        float a = 0;

        if (size != 0) {
            float standardRate = getWidth() / MAX_WIDTH;
            float imgRate = IMG_WIDTH / IMG_HEIGHT;
            float sceenRate = (float) getWidth() / getHeight();
            if (sceenRate > imgRate) {
                standardRate = getHeight() / MAX_HEIGH;
            }
            a = size * standardRate;
        }

        return a;
    }

    private float getScalSize(float size) {
        return getPixSize(size) * scaleFactor;
    }

    // keeps the panning offset inside the area the zoomed image overhangs the view
    private void varify() {
        // At rate 0.667 and scale 2, the scaled width of 2000 minus 1000 is 1000, so moveX is kept
        // within -500 to 500.
        if (moveX > (getScalSize(IMG_WIDTH) - getPixSize(IMG_WIDTH)) / 2) {
            moveX = (getScalSize(IMG_WIDTH) - getPixSize(IMG_WIDTH)) / 2;
        } else if (moveX < -((getScalSize(IMG_WIDTH) - getPixSize(IMG_WIDTH)) / 2)) {
            moveX = -((getScalSize(IMG_WIDTH) - getPixSize(IMG_WIDTH)) / 2);
        }

        if (moveY > (getScalSize(IMG_HEIGHT) - getPixSize(IMG_HEIGHT)) / 2) {
            moveY = (getScalSize(IMG_HEIGHT) - getPixSize(IMG_HEIGHT)) / 2;
        } else if (moveY < -((getScalSize(IMG_HEIGHT) - getPixSize(IMG_HEIGHT)) / 2)) {
            moveY = -((getScalSize(IMG_HEIGHT) - getPixSize(IMG_HEIGHT)) / 2);
        }
    }

    /**
     * Last touch position, used to pan by the distance moved since the previous event.
     */
    private float prevX = 0;
    private float prevY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float curX = event.getX();
        float curY = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isScaled = false;
                prevX = curX;
                prevY = curY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isScaled) {
                    moveX = moveX + (curX - prevX);
                    moveY = moveY + (curY - prevY);
                    prevX = curX;
                    prevY = curY;
                    invalidate();
                }
                break;
        }

        // Every event also goes to the pinch detector; returning true keeps the rest of the
        // gesture coming to this view.
        scaleGesture.onTouchEvent(event);
        return true;
    }

    public class MyScaleGesture extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // The factor builds up across pinches and is clamped to 1 to 3: 2.5 times 1.4 would
            // give 3.5, which is kept at 3.
            scaleFactor *= detector.getScaleFactor();
            scaleFactor = Math.max(1, Math.min(scaleFactor, 3.0f));
            invalidate();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Stops one-finger panning for the rest of this touch; returning true lets the
            // detector go on to call onScale.
            isScaled = true;
            return true;
        }
    }
}
