package com.ixraren.protocols.iplayer;

import android.view.View;

/** A player view whose size follows the video's aspect ratio. */
public interface IResizeModeView {
    interface OnSurfaceInVisibleListener {
        void onSurfaceInVisible(boolean invisible);
    }

    View getView();

    Object getSurfaceTarget();

    void setResizeMode(ResizeMode resizeMode);

    void setAspectRatio(float aspectRatio);

    void addCallback(SurfaceEventCallback callback);

    void setOnSurfaceInVisibleListener(OnSurfaceInVisibleListener listener);

    void removeSurfaceInVisibleListener();
}
