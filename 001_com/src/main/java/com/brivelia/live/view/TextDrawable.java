package com.brivelia.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.brivelia.dev.common.util.ScreenParameter;

/**
 * A text drawn centred over a background drawable; used as the seek bar thumb that shows the time.
 */
public class TextDrawable extends Drawable {
    private final Context context;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";
    private Drawable backDrawable;

    public TextDrawable(Context context) {
        this.context = context;
        paint.setColor(0xFFFFFFFF);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        invalidateSelf();
    }

    public void setBackDrawable(Drawable drawable) {
        this.backDrawable = drawable;
        if (drawable != null) {
            drawable.setBounds(getBounds());
        }
        invalidateSelf();
    }

    /**
     * The size is in design units and is scaled to the screen.
     */
    public void setTextSize(int size) {
        paint.setTextSize(ScreenParameter.getFitSize(context, size));
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (backDrawable != null) {
            backDrawable.setBounds(bounds);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        int textWidth = (int) Math.ceil(paint.measureText(text.toString()));
        int backWidth = backDrawable == null ? -1 : backDrawable.getIntrinsicWidth();
        return Math.max(textWidth, backWidth);
    }

    @Override
    public int getIntrinsicHeight() {
        int backHeight = backDrawable == null ? -1 : backDrawable.getIntrinsicHeight();
        return Math.max((int) Math.ceil(paint.getFontSpacing()), backHeight);
    }

    @Override
    public void draw(Canvas canvas) {
        if (backDrawable != null) {
            backDrawable.draw(canvas);
        }
        Rect bounds = getBounds();
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = bounds.exactCenterY() - (fm.ascent + fm.descent) / 2;
        canvas.drawText(text, 0, text.length(), bounds.exactCenterX(), baseline, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
