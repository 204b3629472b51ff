/*
 * Declares the contract for a layer wrapper that manages an extra image view layer, with calls to
 * fetch or replace it, toggle its visibility, size it by width and height offsets and report
 * whether one exists, plus a small value holder for four integers.
 */
package com.zenlerel.core.widgets.fabric.view;

import android.widget.ImageView;

public interface ForegroundWrapper extends ViewGroupLayerWrapper {

    ImageView getBackgroundView();

    void setForegroundVisibility(int visibility);

    ImageView getBackgroundView(int offsetw, int offseth);

    boolean setBackgroundView(FabricImageView foregroundView);

    void setBackgroundViewLayoutParams(int offsetw, int offseth);

    boolean hasForegroundView();

    /**
     * Value holder: two instances are equal only when all four ints match. hashCode folds them in
     * the same order, so equal holders hash alike and can be used as map keys.
     */
    public class PositionHold {
        int w;
        int h;
        int width;
        int height;

        public PositionHold(int w, int h, int width, int height) {
            this.w = w;
            this.h = h;
            this.width = width;
            this.height = height;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PositionHold that = (PositionHold) o;

            if (w != that.w) return false;
            if (h != that.h) return false;
            if (width != that.width) return false;
            return height == that.height;

        }

        @Override
        public int hashCode() {
            // Example: w=1, h=2, width=3, height=4 gives ((1*31+2)*31+3)*31+4 = 31810.
            int result = w;
            result = 31 * result + h;
            result = 31 * result + width;
            result = 31 * result + height;
            return result;
        }
    }
}
