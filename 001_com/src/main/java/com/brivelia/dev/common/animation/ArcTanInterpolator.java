/*
 * An interpolator that maps t to atan(10·t²)/atan(10), going from 0 at 0 to 1 at 1 with a slow
 * start; e.g. t = 0.5 gives atan(2.5)/atan(10) ≈ 0.81.
 */
package com.brivelia.dev.common.animation;

import android.view.animation.Interpolator;

/**
 * 自定义 插值器
 */
public final class ArcTanInterpolator implements Interpolator {

    private float power = 2, scale = 10;
    private double normalizer = 1 / Math.atan(scale);

    @Override
    public float getInterpolation(final float input) {
        return (float) (Math.atan(Math.pow(input, power) * scale) * normalizer);
    }
}
