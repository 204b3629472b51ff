package com.brivelia.live.widget;

/**
 * A widget whose focus shadow is drawn by its parent through the callback.
 */
public interface IShadowWidget {
    void setShadowCallback(IShadowWidgetCallback callback);
}
