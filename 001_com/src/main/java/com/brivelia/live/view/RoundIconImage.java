/*
 * Draws the image clipped to a rounded rectangle, with a faint white ring over it. onLayout builds
 * the clip rectangle from the width, inset by the border width. draw then composites the image
 * through that shape using two offscreen layers. The radius and border width come from layout
 * attributes and pass through ScreenAdapter in the setters.
 */
package com.brivelia.live.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.brivelia.autofitviews.ImageView;
import com.brivelia.dev.common.util.ScreenAdapter;
import com.xw.app.main.R;

public class RoundIconImage extends ImageView {

    private final RectF roundRect = new RectF();
    private float rect_radius = 0;
    private final Paint maskPaint = new Paint();
    private final Paint zonePaint = new Paint();
    private int circle_Width = 0;
    private Context context;
    private Paint paint;

    public RoundIconImage(Context context) {
        super(context);
        init(context, null);
    }

    public RoundIconImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context mContext, AttributeSet attrs) {
        paint = new Paint();
        // The context must be stored before the setters below, because both of them pass it to
        // ScreenAdapter.scaleHorizontal2.
        context = mContext;
        TypedArray a = mContext.obtainStyledAttributes(attrs,
                R.styleable.RoundIconImageView);
        // Missing attributes give 0 here, including the null attrs from the one-argument
        // constructor.
        rect_radius = (int) a.getDimension(R.styleable.RoundIconImageView_circle_radius, 0);
        circle_Width = (int) a.getDimension(R.styleable.RoundIconImageView_circle_width, 0);

        setCircleWidth(circle_Width);
        setRectAdius(rect_radius);

        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        zonePaint.setAntiAlias(true);
        zonePaint.setColor(0xFFFFFFFF);
    }

    @Override protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int leftWidth = getWidth();
        int toHeight = getWidth();
        // The height is also taken from the width, so the clip is square: a width of 100 with a
        // border of 4 gives (4, 4, 96, 96).
        roundRect.set(0 + circle_Width, 0 + circle_Width, leftWidth - circle_Width, toHeight - circle_Width);
    }

    @Override
    public void draw(final Canvas canvas) {
        // The first layer receives an opaque white rounded rectangle, which acts as the mask
        // shape.
        canvas.saveLayer(roundRect, zonePaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(roundRect, rect_radius, rect_radius, zonePaint);
        // The second layer uses SRC_IN, so the image drawn into it survives only where the white
        // shape lies once that layer is restored.
        canvas.saveLayer(roundRect, maskPaint, Canvas.ALL_SAVE_FLAG);

        super.draw(canvas);
        paint.setColor(0x0dffffff);
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)); //SRC_OVER
        paint.setStrokeWidth(circle_Width);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, rect_radius - circle_Width, paint);
        canvas.restore();
    }

    /**
     * 设置边框粗细
     *
     * @param mCircle_Width
     */
    public void setCircleWidth(int mCircle_Width) {
        this.circle_Width = ScreenAdapter.scaleHorizontal2(context, mCircle_Width);
    }

    /**
     * 设置圆边角弧度
     *
     * @param adius
     */
    public void setRectAdius(float adius) {
        // The radius is truncated to an int before scaling, and the view is then redrawn.
        this.rect_radius = ScreenAdapter.scaleHorizontal2(context, (int) adius);
        invalidate();
    }
}
