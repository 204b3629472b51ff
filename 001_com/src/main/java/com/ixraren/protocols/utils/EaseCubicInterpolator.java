package com.ixraren.protocols.utils;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/** A cubic bezier easing from (0,0) to (1,1) through the two control points. */
public class EaseCubicInterpolator implements Interpolator {
    private static final int ACCURACY = 4096;
    private final PointF control1 = new PointF();
    private final PointF control2 = new PointF();

    public EaseCubicInterpolator(float x1, float y1, float x2, float y2) {
        control1.x = x1;
        control1.y = y1;
        control2.x = x2;
        control2.y = y2;
    }

    @Override
    public float getInterpolation(float input) {
        float t = 1f;
        for (int i = 0; i <= ACCURACY; i++) {
            t = 1.0f * i / ACCURACY;
            if (cubic(t, control1.x, control2.x) >= input) {
                break;
            }
        }
        return (float) cubic(t, control1.y, control2.y);
    }

    private static double cubic(double t, double p1, double p2) {
        double u = 1 - t;
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
    }
}
