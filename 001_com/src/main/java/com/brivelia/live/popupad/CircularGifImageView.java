/*
 * Draws the view into an offscreen ARGB bitmap, erases the top-left and top-right corners so they
 * become transparent rounded cutouts, then copies the result onto the real canvas. Corner sizes
 * come from XML attributes as pixel sizes. When the view is built in code, they are instead the
 * default of 15 scaled by screen density. initAttributes runs from every constructor and creates
 * both paints, which draw depends on.
 */
package com.brivelia.live.popupad;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.brivelia.autofitviews.ImageView;
import com.xw.app.main.R;

public class CircularGifImageView extends ImageView {

    /**
     * Has no transfer mode, so the finished bitmap is copied with ordinary source-over blending.
     */
    private Paint bitmapPaint;
    /**
     * DST_OUT means drawing the corner shapes clears the pixels already drawn beneath them instead
     * of painting white over them.
     */
    private Paint cornerPaint;
    private boolean clipLeft = true;
    private boolean clipRight = true;
    /**
     * 各个角的半径因子
     */
    private int cornerWidth = 15;
    /**
     * Vertical corner radius in pixels; the arc's bounding ellipse is twice this tall.
     */
    private int cornerHeight = 15;

    boolean enabled = true;

    public CircularGifImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CircularGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CircularGifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircularGifImageView);
            // XML dimensions are already pixel sizes, so no density scaling is done on this path;
            // missing attributes keep the unscaled 15.
            cornerWidth = ta.getDimensionPixelSize(R.styleable.CircularGifImageView_roundWidth1, cornerWidth);
            cornerHeight = ta.getDimensionPixelSize(R.styleable.CircularGifImageView_roundHeight1, cornerHeight);
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            // The compound assignment truncates back to int, e.g. 15 at density 1.5 gives 22.
            cornerWidth *= density;
            cornerHeight *= density;
        }

        cornerPaint = new Paint();
        cornerPaint.setColor(0xFFFFFFFF);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        final int width = getWidth(), height = getHeight();
        // A new bitmap is allocated on every draw and recycled at the end, so the content is
        // composed offscreen before the corners are cut.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas c = new Canvas(bitmap);
        super.draw(c);

        // 挖掉左上角
        Path clipPath = new Path();
        clipPath.moveTo(0, cornerHeight);
        clipPath.lineTo(0, 0);
        clipPath.lineTo(cornerWidth, 0);
        // The path goes from (0, cornerHeight) up to the corner, across to (cornerWidth, 0), then
        // arcs back, so the filled area is exactly the part outside the rounding. Starting at 270
        // degrees (top) and sweeping -90 ends at 180 (left); with 15px radii, the 30x30 box gives
        // an arc from (15,0) to (0,15).
        clipPath.arcTo(new RectF(0, 0, cornerWidth << 1, cornerHeight << 1), 270, -90);
        clipPath.close();
        c.drawPath(clipPath, cornerPaint);

        // 挖掉右上角
        clipPath = new Path();
        clipPath.moveTo(getWidth(), cornerHeight);
        clipPath.lineTo(getWidth(), 0);
        clipPath.lineTo(getWidth() - cornerWidth, 0);
        // The box sits against the right edge, and sweeping +90 from 270 ends at 0 degrees, the
        // point (width, cornerHeight), mirroring the left corner.
        clipPath.arcTo(new RectF(getWidth() - (cornerWidth << 1), 0, getWidth(), 0
                + (cornerHeight << 1)), 270, 90);
        clipPath.close();
        c.drawPath(clipPath, cornerPaint);

        // Only the two top shapes were cut, so the bottom corners stay square.
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        bitmap.recycle();
    }
}
