package com.brivelia.player.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Thumb of the seek bar: a time text drawn centered on a background drawable. Its size follows the
 * background and the text.
 */
public class TimeDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private final int padding;
    private String text = "";
    private Drawable background;
    private ColorStateList textColor = ColorStateList.valueOf(0xffffffff);

    public TimeDrawable(Context context) {
        padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(24);
        paint.setColor(textColor.getDefaultColor());
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidateSelf();
    }

    public void setBackground(Drawable background) {
        this.background = background;
        invalidateSelf();
    }

    public void setTextSize(int size) {
        paint.setTextSize(size);
        invalidateSelf();
    }

    public void setTextColor(ColorStateList color) {
        if (color != null) {
            textColor = color;
            paint.setColor(color.getColorForState(getState(), color.getDefaultColor()));
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        int textWidth = (int) Math.ceil(paint.measureText(text.length() > 0 ? text : "00:00:00")) + padding * 2;
        int backgroundWidth = background == null ? 0 : background.getIntrinsicWidth();
        return Math.max(textWidth, backgroundWidth);
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        int textHeight = metrics.bottom - metrics.top + padding;
        int backgroundHeight = background == null ? 0 : background.getIntrinsicHeight();
        return Math.max(textHeight, backgroundHeight);
    }

    @Override
    protected boolean onStateChange(int[] state) {
        int color = textColor.getColorForState(state, textColor.getDefaultColor());
        if (color != paint.getColor()) {
            paint.setColor(color);
            return true;
        }
        return false;
    }

    @Override
    public boolean isStateful() {
        return textColor.isStateful();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (background != null) {
            background.setBounds(bounds);
            background.draw(canvas);
        }
        paint.getTextBounds(text, 0, text.length(), textBounds);
        float y = bounds.exactCenterY() - textBounds.exactCenterY();
        canvas.drawText(text, bounds.exactCenterX(), y, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
