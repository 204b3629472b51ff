/*
 * Bitmap drawable that places an image of its own size (mWidth by mHeight) against an attached
 * view, using an alignment and per-side offsets. draw translates the canvas so the layer sits at
 * the chosen edge, corner or centre. It then widens the clip so the part overflowing the view
 * stays visible, sets the bounds to the layer size, and lets BitmapDrawable paint. The attached
 * view must be set whenever both sizes are non-zero, because draw reads its width and height. A
 * subclass can take over placement by returning true from onDraw.
 */
package com.zenlerel.core.widgets.fabric.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import java.io.InputStream;

public class LayerBitmapDrawable extends BitmapDrawable implements LocalLayerWrapper {

    /**
     * Copy of the last alpha passed to setLayerAlpha, read back only on API levels below 19.
     */
    protected int mAlpha = 0xFF;

    /**
     * Per-side offsets of the layer from the view's edges; null means all zero. A side's sign
     * matters, because positive and non-positive values take different branches in draw.
     */
    protected Rect mCorrectPadding;

    /**
     * When true, draw enlarges the canvas clip so the layer may paint past the view's edges.
     */
    protected boolean mIsClipLayerCanvas = true;

    protected LayerOrder mLayerOrder;

    /**
     * View whose width and height draw measures the layer against.
     */
    protected View mAttachView;

    /**
     * Alignment read by draw's switch. It starts at left_top, and setAlignWeight never stores
     * null.
     */
    protected AlignWeight mAlignWeight = AlignWeight.left_top;
    /**
     * Layer size in pixels. If either dimension is zero, draw skips all placement and paints with
     * whatever bounds were already set.
     */
    protected int mWidth;
    protected int mHeight;

    /**
     * The constructors only forward to BitmapDrawable, some of whose matching constructors are
     * deprecated, hence the suppressed warnings.
     */
    @SuppressWarnings("deprecation")
    public LayerBitmapDrawable() {
        super();
    }

    @SuppressWarnings("deprecation")
    public LayerBitmapDrawable(Bitmap bitmap) {
        super(bitmap);
    }

    @SuppressWarnings("deprecation")
    public LayerBitmapDrawable(InputStream is) {
        super(is);
    }

    @SuppressWarnings("deprecation")
    public LayerBitmapDrawable(String filepath) {
        super(filepath);
    }

    @SuppressWarnings("deprecation")
    public LayerBitmapDrawable(Resources res) {
        super(res);
    }

    @SuppressWarnings("deprecation")
    public LayerBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    @SuppressWarnings("deprecation")
    public LayerBitmapDrawable(Resources res, InputStream is) {
        super(res, is);
    }

    @SuppressWarnings("deprecation")
    public LayerBitmapDrawable(Resources res, String filepath) {
        super(res, filepath);
    }


    @Override
    public View getAttachView() {
        return mAttachView;
    }

    @Override
    public void setAttachView(View attachView) {
        this.mAttachView = attachView;
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore wrap the whole call, so the translate and clip below do not carry over
        // to whatever the canvas draws next.
        canvas.save();
        if (mWidth != 0 && mHeight != 0) {
            // When a subclass's onDraw returns true, the placement below is skipped, but
            // super.draw still paints the bitmap with its current bounds.
            if (!onDraw(canvas)) {
                // 外边距
                int topDistance = 0, bottomDistance = 0, leftDistance = 0, rightDistance = 0;
                if (mCorrectPadding != null) {
                    leftDistance = mCorrectPadding.left;
                    topDistance = mCorrectPadding.top;
                    rightDistance = mCorrectPadding.right;
                    bottomDistance = mCorrectPadding.bottom;
                }

                final int viewHeight = mAttachView.getHeight();
                final int viewWidth = mAttachView.getWidth();

                // How far the clip is widened on each side, horizontally and vertically. Each
                // stays 0 when no branch below sets it.
                int offsetPaddingWidth = 0, offsetPaddingHeight = 0;


                // Each case yields leftDistance and topDistance, the layer's shift left and up
                // from the view's origin, plus the clip widening. A break inside an if leaves the
                // whole switch at once and skips the fallback assignment after it.
                switch (mAlignWeight) {
                    // Left alignment centres the layer vertically and keeps leftDistance from the
                    // padding. Example: mHeight 400 and view height 300 give topDistance 50 and
                    // offsetPaddingHeight 100.
                    case left://左对齐
                        //设置默认
                        topDistance = (mHeight - viewHeight) / 2;
                        if (mHeight > viewHeight) {
                            offsetPaddingHeight = mHeight - viewHeight;
                        }
                        // For a positive left offset, the overhang past the view's right edge is
                        // doubled if it exceeds the offset; otherwise the offset itself is
                        // doubled. Example: mWidth 500, view 300, offset 50 gives 450-300=150 >
                        // 50, so 300. With offset 120 it gives 380-300=80 < 120, so 240.
                        if (leftDistance > 0) {
                            int offsetDistance = mWidth - leftDistance;
                            if (offsetDistance > viewWidth) {
                                offsetDistance = offsetDistance - viewWidth;
                                if (leftDistance < offsetDistance) {
                                    offsetDistance = offsetDistance << 1;
                                    offsetPaddingWidth = offsetDistance;
                                    break;
                                }
                            }
                            offsetPaddingWidth = leftDistance << 1;
                        } else {
                            int offsetDistance = mWidth + leftDistance;
                            if (offsetDistance > viewWidth) {
                                offsetPaddingWidth = (offsetDistance - viewWidth) << 1;
                            }
                        }
                        break;
                    // Top alignment mirrors left on the other axis. The layer is centred
                    // horizontally, keeps its vertical shift from the top offset, and uses the
                    // same doubling rule.
                    case top://上对齐

                        leftDistance = (mWidth - viewWidth) / 2;
                        if (mWidth > viewWidth) {
                            offsetPaddingWidth = mWidth - viewWidth;
                        }
                        //找到最大值，确定最大拉伸范围
                        if (topDistance > 0) {
                            // Example: mHeight 400, view height 300, top offset 30 gives
                            // 370-300=70 > 30, so offsetPaddingHeight is 140.
                            int offsetDistance = mHeight - topDistance;
                            if (offsetDistance > viewHeight) {
                                offsetDistance = offsetDistance - viewHeight;
                                if (topDistance < offsetDistance) {
                                    offsetDistance = offsetDistance << 1;
                                    offsetPaddingHeight = offsetDistance;
                                    break;
                                }
                            }
                            offsetPaddingHeight = topDistance << 1;
                        } else {
                            int offsetDistance = mHeight + topDistance;
                            if (offsetDistance > viewHeight) {
                                offsetPaddingHeight = (offsetDistance - viewHeight) << 1;
                            }

                        }
                        break;
                    // The shift makes the layer's right edge end rightDistance past the view's
                    // right edge. Example: mWidth 500, view 300, rightDistance 20 gives a shift of
                    // 180, so the layer spans -180 to 320.
                    case right://右对齐
                        leftDistance = mWidth - viewWidth - rightDistance;

                        //设置默认
                        topDistance = (mHeight - viewHeight) / 2;
                        if (mHeight > viewHeight) {
                            offsetPaddingHeight = mHeight - viewHeight;
                        }
                        // Same doubling rule as left, measured from the right offset.
                        if (rightDistance > 0) {
                            int offsetDistance = mWidth - rightDistance;
                            if (offsetDistance > viewWidth) {
                                offsetDistance = offsetDistance - viewWidth;
                                if (rightDistance < offsetDistance) {
                                    offsetDistance = offsetDistance << 1;
                                    offsetPaddingWidth = offsetDistance;
                                    break;
                                }
                            }
                            offsetPaddingWidth = rightDistance << 1;
                        } else {
                            int offsetDistance = mWidth + rightDistance;
                            if (offsetDistance > viewWidth) {
                                offsetPaddingWidth = (offsetDistance - viewWidth) << 1;
                            }
                        }
                        break;
                    // Bottom alignment mirrors right on the vertical axis: the bottom edge ends
                    // bottomDistance below the view, and the layer is centred horizontally.
                    case bottom://下对齐
                        topDistance = mHeight - viewHeight - bottomDistance;
                        leftDistance = (mWidth - viewWidth) / 2;
                        if (mWidth > viewWidth) {
                            offsetPaddingWidth = mWidth - viewWidth;
                        }
                        //找到最大值，确定最大拉伸范围
                        if (bottomDistance > 0) {
                            int offsetDistance = mHeight - bottomDistance;
                            if (offsetDistance > viewHeight) {
                                offsetDistance = offsetDistance - viewHeight;
                                if (bottomDistance < offsetDistance) {
                                    offsetDistance = offsetDistance << 1;
                                    offsetPaddingHeight = offsetDistance;
                                    break;
                                }
                            }
                            offsetPaddingHeight = bottomDistance << 1;
                        } else {
                            int offsetDistance = mHeight + bottomDistance;
                            if (offsetDistance > viewHeight) {
                                offsetPaddingHeight = (offsetDistance - viewHeight) << 1;
                            }
                        }
                        break;
                    // Both shifts come straight from the padding. The vertical half uses else
                    // branches instead of break, because a break there would skip the horizontal
                    // half below.
                    case left_top://左上

                        // Declared here, offsetDistance stays in scope for every later case of
                        // this switch. Each of those cases assigns it before reading it.
                        int offsetDistance = 0;
                        //找到最大值，确定最大拉伸范围
                        if (topDistance > 0) {
                            offsetDistance = mHeight - topDistance;
                            if (offsetDistance > viewHeight) {
                                offsetDistance = offsetDistance - viewHeight;
                                if (topDistance < offsetDistance) {
                                    offsetDistance = offsetDistance << 1;
                                    offsetPaddingHeight = offsetDistance;
                                } else {
                                    offsetPaddingHeight = topDistance << 1;
                                }
                            } else {
                                offsetPaddingHeight = topDistance << 1;
                            }
                        } else {
                            offsetDistance = mHeight + topDistance;
                            if (offsetDistance > viewHeight) {
                                offsetPaddingHeight = (offsetDistance - viewHeight) << 1;
                            }

                        }

                        if (leftDistance > 0) {
                            offsetDistance = mWidth - leftDistance;
                            if (offsetDistance > viewWidth) {
                                offsetDistance = offsetDistance - viewWidth;
                                if (leftDistance < offsetDistance) {
                                    offsetDistance = offsetDistance << 1;
                                    offsetPaddingWidth = offsetDistance;
                                    break;
                                }
                            }
                            offsetPaddingWidth = leftDistance << 1;
                        } else {
                            offsetDistance = mWidth + leftDistance;
                            if (offsetDistance > viewWidth) {
                                offsetPaddingWidth = (offsetDistance - viewWidth) << 1;
                            }

                        }

                        break;
                    case right_top://右上

                        // The horizontal shift works as in right. The vertical widening again
                        // avoids break, so the right-side widening after it still runs.
                        leftDistance = mWidth - viewWidth - rightDistance;

                        //找到最大值，确定最大拉伸范围
                        if (topDistance > 0) {
                            offsetDistance = mHeight - topDistance;
                            if (offsetDistance > viewHeight) {
                                offsetDistance = offsetDistance - viewHeight;
                                if (topDistance < offsetDistance) {
                                    offsetDistance = offsetDistance << 1;
                                    offsetPaddingHeight = offsetDistance;
                                } else {
                                    offsetPaddingHeight = topDistance << 1;
                                }
                            } else {
                                offsetPaddingHeight = topDistance << 1;
                            }
                        } else {
                            offsetDistance = mHeight + topDistance;
                            if (offsetDistance > viewHeight) {
                                offsetPaddingHeight = (offsetDistance - viewHeight) << 1;
                            }

                        }

                        if (rightDistance > 0) {
                            offsetDistance = mWidth - rightDistance;
                            if (offsetDistance > viewWidth) {
                                offsetDistance = offsetDistance - viewWidth;
                                if (rightDistance < offsetDistance) {
                                    offsetDistance = offsetDistance << 1;
                                    offsetPaddingWidth = offsetDistance;
                                    break;
                                }
                            }
                            offsetPaddingWidth = rightDistance << 1;
                        } else {
                            offsetDistance = mWidth + rightDistance;
                            if (offsetDistance > viewWidth) {
                                offsetPaddingWidth = (offsetDistance - viewWidth) << 1;
                            }

                        }

                        break;
                    case left_bottom://左下
                        // The vertical shift works as in bottom. Here the horizontal half comes
                        // first and avoids break; only the final vertical half may leave early.
                        topDistance = mHeight - viewHeight - bottomDistance;

                        if (leftDistance > 0) {
                            offsetDistance = mWidth - leftDistance;
                            if (offsetDistance > viewWidth) {
                                offsetDistance = offsetDistance - viewWidth;
                                if (leftDistance < offsetDistance) {
                                    offsetDistance = offsetDistance << 1;
                                    offsetPaddingWidth = offsetDistance;
                                } else {
                                    offsetPaddingWidth = leftDistance << 1;
                                }
                            } else {
                                offsetPaddingWidth = leftDistance << 1;
                            }
                        } else {
                            offsetDistance = mWidth + leftDistance;
                            if (offsetDistance > viewWidth) {
                                offsetPaddingWidth = (offsetDistance - viewWidth) << 1;
                            }

                        }
                        //找到最大值，确定最大拉伸范围
                        if (bottomDistance > 0) {
                            offsetDistance = mHeight - bottomDistance;
                            if (offsetDistance > viewHeight) {
                                offsetDistance = offsetDistance - viewHeight;
                                if (bottomDistance < offsetDistance) {
                                    offsetDistance = offsetDistance << 1;
                                    offsetPaddingHeight = offsetDistance;
                                    break;
                                }
                            }
                            offsetPaddingHeight = bottomDistance << 1;
                        } else {
                            offsetDistance = mHeight + bottomDistance;
                            if (offsetDistance > viewHeight) {
                                offsetPaddingHeight = (offsetDistance - viewHeight) << 1;
                            }
                        }

                        break;
                    case right_bottom://右下
                        // Both far edges are anchored. Example: mHeight 400, view 300,
                        // bottomDistance 10 gives topDistance 90, so the layer ends 10 pixels
                        // below the view.
                        leftDistance = mWidth - viewWidth - rightDistance;
                        topDistance = mHeight - viewHeight - bottomDistance;
                        if (rightDistance > 0) {
                            offsetDistance = mWidth - rightDistance;
                            if (offsetDistance > viewWidth) {
                                offsetDistance = offsetDistance - viewWidth;
                                if (rightDistance < offsetDistance) {
                                    offsetDistance = offsetDistance << 1;
                                    offsetPaddingWidth = offsetDistance;
                                } else {
                                    offsetPaddingWidth = rightDistance << 1;
                                }
                            } else {
                                offsetPaddingWidth = rightDistance << 1;
                            }
                        } else {
                            offsetDistance = mWidth + rightDistance;
                            if (offsetDistance > viewWidth) {
                                offsetPaddingWidth = (offsetDistance - viewWidth) << 1;
                            }

                        }
                        //找到最大值，确定最大拉伸范围
                        if (bottomDistance > 0) {
                            offsetDistance = mHeight - bottomDistance;
                            if (offsetDistance > viewHeight) {
                                offsetDistance = offsetDistance - viewHeight;
                                if (bottomDistance < offsetDistance) {
                                    offsetDistance = offsetDistance << 1;
                                    offsetPaddingHeight = offsetDistance;
                                    break;
                                }
                            }
                            offsetPaddingHeight = bottomDistance << 1;
                        } else {
                            offsetDistance = mHeight + bottomDistance;
                            if (offsetDistance > viewHeight) {
                                offsetPaddingHeight = (offsetDistance - viewHeight) << 1;
                            }

                        }
                        break;
                    case centre://居中
                        // Centres on both axes, and the widening is the full size difference.
                        // Example: mWidth 500, view 300 gives a shift of 100, so the layer spans
                        // -100 to 400 and the clip grows 200 on each side.
                        topDistance = (mHeight - viewHeight) / 2;
                        leftDistance = (mWidth - viewWidth) / 2;
                        //找到最大值，确定最大拉伸范围
                        if (mHeight > viewHeight) {
                            offsetPaddingHeight = mHeight - viewHeight;
                        }
                        if (mWidth > viewWidth) {
                            offsetPaddingWidth = mWidth - viewWidth;
                        }
                        break;
                    // Any other AlignWeight value draws unshifted and without widening.
                    default:
                        leftDistance = 0;
                        topDistance = 0;
                        break;
                }


                // After this translate, the layer's top-left corner sits at (-leftDistance,
                // -topDistance) in view coordinates.
                canvas.translate(-leftDistance, -topDistance);

                if (isClipLayerCanvas()) {
                    // The clip bounds are read after the translate, so they are already in layer
                    // coordinates, and a negative inset grows them on every side. Example: view
                    // clip 0..300 with shift 100 reads as 100..400 and widens by 200 to -100..600.
                    Rect cliRect = canvas.getClipBounds();
                    cliRect.inset(-offsetPaddingWidth, -offsetPaddingHeight);
                    // Before API 28, REPLACE discards the parent's clip, so the layer is limited
                    // only by this widened rectangle. From API 28 the clip can only be intersected.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        canvas.clipRect(cliRect);
                    } else {
                        canvas.clipRect(cliRect, Region.Op.REPLACE);
                    }
                }
                // Bounds start at the translated origin and match the layer size, so super.draw
                // fits the bitmap into mWidth by mHeight.
                if (mAttachView != null) {
                    Rect bounds = new Rect();
                    bounds.left = 0;
                    bounds.top = 0;
                    bounds.right = mWidth;
                    bounds.bottom = mHeight;
                    setBounds(bounds);
                }
            }
        }
        // This runs on every path, including when placement was skipped or taken over by onDraw.
        super.draw(canvas);
        canvas.restore();
    }

    /**
     * Hook for subclasses: return true after doing custom placement on the saved canvas to skip
     * the built-in alignment.
     */
    @Override
    public boolean onDraw(Canvas canvas) {
        return false;
    }

    @Override
    public void setLayerAlpha(int alpha) {
        // Sets the drawable's alpha and keeps a copy for getLayerAlpha.
        setAlpha(alpha);
        mAlpha = alpha;
    }

    @Override
    public int getLayerAlpha() {
        // Drawable.getAlpha is only available from API 19, so older levels return the stored copy.
        if (Build.VERSION.SDK_INT < 19) {
            return mAlpha;
        }
        return getAlpha();
    }

    @Override
    public Drawable getDrawable() {
        return this;
    }

    @Override
    public void setCorrectPadding(Rect padding) {
        this.mCorrectPadding = padding;
    }

    @Override
    public Rect getCorrectPadding() {
        return mCorrectPadding;
    }

    @Override
    public void setClipLayerCanvas(boolean clipLayerCanvas) {
        this.mIsClipLayerCanvas = clipLayerCanvas;
    }

    @Override
    public boolean isClipLayerCanvas() {
        return mIsClipLayerCanvas;
    }

    @Override
    public void setLayerId(int layerId) {

    }

    @Override
    public int getLayerId() {
        return 0;
    }

    @Override
    public void setLayerOrder(LayerOrder layerOrder) {
        this.mLayerOrder = layerOrder;
    }

    @Override
    public LayerOrder getLayerOrder() {
        return mLayerOrder;
    }

    @Override
    public void setLayerType(int layerType) {

    }

    @Override
    public int getLayerType() {
        return 0;
    }

    @Override
    public void setWidth(int width) {
        this.mWidth = width;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public void setHeight(int height) {
        this.mHeight = height;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public void setAlignWeight(AlignWeight align) {
        // A null alignment is ignored, so the previous value stays.
        if (null != align) {
            this.mAlignWeight = align;
        }
    }

    @Override
    public AlignWeight getAlignWeight() {
        return mAlignWeight;
    }
}
