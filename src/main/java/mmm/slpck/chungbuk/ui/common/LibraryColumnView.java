/*
 * Draws a row of library shelf columns in a design space of 1200 by 900 units, stretched
 * separately to the view's width and height. Each column's 1-based number is drawn above it, and
 * the current column is tinted. Up to four columns are drawn side by side. More than four are
 * shown as five slots holding the first two, the last two and, in the middle, the current column,
 * with ellipses where columns are skipped. Until setColumnData sets a total of zero or more, only
 * the white background is drawn.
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
import android.view.View;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.util.CLog;

public class LibraryColumnView extends View {

    private Paint paint = new Paint();
    private Paint fontPaint = new Paint();

    private final float MAX_WIDTH = 1200;
    private final float MAX_HEIGH = 900;

    /**
     * -1 until setColumnData is called; onDraw draws columns only for values of zero or more.
     */
    private int totalColumn = -1;
    private int curColumn = 0;

    private Context context;

    private Bitmap imgColumn;

    public LibraryColumnView(Context context) {
        super(context);
        init(context);
    }

    public LibraryColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LibraryColumnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        BitmapFactory.Options options = new BitmapFactory.Options();
        imgColumn = BitmapFactory.decodeResource(getResources(), R.drawable.column6, options);
    }

    /**
     * Only stores the values; they show on the next onDraw.
     */
    public void setColumnData(int total, int cur) {
        this.totalColumn = total;
        this.curColumn = cur;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        CLog.error("####### dispatchDraw");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

        if (totalColumn >= 0) {
            int startX = 100;
            fontPaint.setAntiAlias(true);
            fontPaint.setTextAlign(Paint.Align.CENTER);
            fontPaint.setTextSize(getPixSizeH(60));

            // Five 200-unit slots from x 100 cover 100 to 1100. Slot 2 shows the current column
            // when it lies from 3 to total-3, else column 2. For example, total 10 with current 5
            // gives labels 1, 2, 6, 9, 10.
            if (totalColumn > 4) {
                for (int a = 0; a < 5; a++) {
                    int columnIdx = a;
                    if (a == 2) {
                        if (curColumn > 2 && curColumn < totalColumn - 2) {
                            columnIdx = curColumn;
                        }

                        // Ellipses sit at x 500 and 700, the borders on each side of slot 2; with
                        // exactly five columns nothing is skipped. If slot 2 holds column 2, only
                        // the right gap exists, and if it holds total-3, only the left one (total
                        // 10, current 7).
                        if (totalColumn > 5) {
                            fontPaint.setColor(0xffa3a3a3);
                            if (columnIdx == 2) {
                                drawString(canvas, "...", 700, 40, fontPaint);
                            } else if (columnIdx == totalColumn - 3) {
                                drawString(canvas, "...", 500, 40, fontPaint);
                            } else {
                                drawString(canvas, "...", 700, 40, fontPaint);
                                drawString(canvas, "...", 500, 40, fontPaint);
                            }
                        }
                    } else if (a > 2) {
                        // Slot 3 gets total-2 and slot 4 gets total-1.
                        columnIdx = totalColumn - (5 - a);
                    }

                    if (curColumn == columnIdx) {
                        fontPaint.setColor(0xff1565C0);
                    } else {
                        fontPaint.setColor(0xffa3a3a3);
                    }

                    drawString(canvas, (columnIdx + 1) + "", a * 200 + startX + 100, 50, fontPaint);
                    drawImage(canvas, imgColumn, a * 200 + startX, 100, 200, 800, paint);

                    if (curColumn == columnIdx) {
                        fillRect(canvas, a * 200 + startX, 100, 200, 800, paint);
                    }
                }
            } else {
                // Four or fewer columns use 250-unit slots, so four columns also span 100 to 1100,
                // each label centered at +125.
                for (int a = 0; a < totalColumn; a++) {
                    if (curColumn == a) {
                        fontPaint.setColor(0xff1565C0);
                    } else {
                        fontPaint.setColor(0xffa3a3a3);
                    }

                    drawString(canvas, (a + 1) + "", a * 250 + startX + 125, 50, fontPaint);
                    drawImage(canvas, imgColumn, a * 250 + startX, 100, 250, 800, paint);

                    if (curColumn == a) {
                        fillRect(canvas, a * 250 + startX, 100, 250, 800, paint);
                    }
                }
            }
        }
    }

    private void fillRect(Canvas canvas, float x, float y, float imgWidth, float imgHeight, Paint paint) {
        paint.setColor(0x5000C6FF);
        canvas.drawRect(getPixSizeW(x), getPixSizeH(y), getPixSizeW(x + imgWidth), getPixSizeH(y + imgHeight), paint);
        // The paint is shared with drawImage: opaque again, so the columns after this one are not faded.
        paint.setAlpha(0xFF);
    }

    private void drawString(Canvas canvas, String text, float x, float y, Paint paint) {
        canvas.drawText(text, getPixSizeW(x), getPixSizeH(y), paint);
    }

    private void drawImage(Canvas canvas, Bitmap img, float x, float y, float imgWidth, float imgHeight, Paint paint) {
        if (img != null) {
            RectF drawRect = new RectF(getPixSizeW(x), getPixSizeH(y), getPixSizeW(x + imgWidth), getPixSizeH(y + imgHeight));
            canvas.drawBitmap(img, null, drawRect, paint);
        }
    }

    /**
     * Maps a design x to pixels: a 600-pixel-wide view gives rate 0.5, so x 700 becomes 350. Zero
     * returns 0 directly.
     */
    private float getPixSizeW(float size) {
        float a = 0;

        if (size != 0) {
            float standardRate = getWidth() / MAX_WIDTH;

            a = size * standardRate;
        }

        return a;
    }

    /**
     * Same for y against 900 units; the font size of 60 units is one fifteenth of the view height.
     */
    private float getPixSizeH(float size) {
        float a = 0;

        if (size != 0) {
            float standardRate = getHeight() / MAX_HEIGH;

            a = size * standardRate;
        }

        return a;
    }
}
