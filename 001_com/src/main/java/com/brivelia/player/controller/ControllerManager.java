/*
 * Owns one full-screen PopupWindow and a map of panels keyed by id. show(id, time) puts that
 * panel's view into the window, opens it at the anchor, and calls onShow2. It then arms a FADE_OUT
 * message on HideHandler, which calls hide() once mTempTime ms pass without a reset. hide
 * dismisses the window and calls the panel's onHide. DismissListener then records the dismissed
 * id, so a later show of the same id keeps the window content. setAnchorView must be called before
 * show.
 */
package com.brivelia.player.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.player.Media.VideoView;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 控制面板管理抽象类
 */
public abstract class ControllerManager {


    /**
     * TAG
     */
    private static final String TAG = "b";


    /**
     * 隐藏面板消息
     */
    protected static final int FADE_OUT = 1;

    /**
     * Auto-hide delay in ms, used whenever a time of zero or less is given.
     */
    protected static final int DEFAULT_TIME = 10000;

    protected Context mContext;

    public VideoView mPlayer;

    /**
     * Only stored and read here.
     */
    public boolean isScreen = true;

    public void setScreen(boolean isScreen) {
        this.isScreen = isScreen;
    }

    public boolean getScreen() {
        return isScreen;
    }

    public ControllerManager(Context mContext) {
        this.mContext = mContext;
        // mHandler is assigned by its field initializer before this body runs, so the window and
        // handler both exist once construction ends.
        initWindow();
    }

    protected void initWindow() {
        mWindow = new PopupWindow(this.mContext);
        mWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Focusable so that keys reach the panel's wrapper view; outside touches are also
        // delivered to the window.
        mWindow.setFocusable(true);
        mWindow.setTouchable(true);
        mWindow.setBackgroundDrawable(null);
        mWindow.setOutsideTouchable(true);

        // The dismiss listener keeps mLastController current; show() relies on it.
        mWindow.setOnDismissListener(new DismissListener(this));

        mAnimStyle = android.R.style.Animation;
    }

    /**
     * 重置操作时间
     */
    public void resetHideTime() {
        cancelHide();
        LogUtil.i(TAG, "resetHideTime mTempTime = " + mTempTime);

        // mTempTime stays 0 until show or setHideTime sets it; with 0, no timer is armed.
        if (mTempTime > 0) {
            mHandler.sendEmptyMessageDelayed(FADE_OUT, mTempTime);
        }
    }

    private int mTempTime;

    /**
     * 设置自动隐藏时间
     */
    public void setHideTime(int mTempTime) {
        this.mTempTime = mTempTime;
        // For example, setHideTime(0) or setHideTime(-5) both give a 10000 ms delay.
        if (this.mTempTime <= 0) {
            this.mTempTime = DEFAULT_TIME;
        }
        resetHideTime();
    }

    public void cancelHide() {
        mHandler.removeMessages(FADE_OUT);
    }

    public void putController(String controllerId, BaseController controller) {
        if (controllerHashMap == null) {
            controllerHashMap = new HashMap<String, BaseController>();
        }
        // Registering the same controller instance under a second id is ignored. A different
        // instance under an existing id replaces the old entry without releasing it.
        if (!controllerHashMap.containsValue(controller)) {
            controller.setTitle(controllerId);
            controller.setManager(this);
            controllerHashMap.put(controllerId, controller);
        }
    }

    public void removeController(String controllerId) {
        if (controllerHashMap != null) {
            controllerHashMap.remove(controllerId).release();
        }
    }

    public BaseController getController(String controllerId) {
        if (controllerHashMap != null && controllerHashMap.containsKey(controllerId)) {
            return controllerHashMap.get(controllerId);
        }
        return null;
    }

    public HashMap<String, BaseController> getControllerHashMap() {
        return controllerHashMap;
    }

    public void removeAllController() {
        if (controllerHashMap == null || controllerHashMap.isEmpty()) {
            return;
        }
        // Removing through the iterator keeps the loop valid while it empties the map.
        Iterator<String> iterator = controllerHashMap.keySet().iterator();

        while (iterator.hasNext()) {
            String string = iterator.next();
            controllerHashMap.get(string).release();
            iterator.remove();
        }
        if (mWindow.isShowing()) {
            mWindow.dismiss();
        }
        mCurrentControllerID = null;
        mCurrentController = null;
        mLastController = null;
        // A fresh window has no content, and mLastController is null, so the next show always sets
        // content.
        initWindow();
    }

    public boolean isShowing() {
        return mWindow.isShowing();
    }

    public boolean isShowing(String currentControllerId) {
        LogUtil.i("LiveMainController", mCurrentControllerID + "  " + currentControllerId);
        // Null-safe comparison. After a dismiss the current id is "", so this returns false for
        // any registered non-empty id.
        return TextUtils.equals(mCurrentControllerID, currentControllerId);
    }

    protected boolean mAttach = false;

    protected String mCurrentControllerID;

    protected String mLastController;

    public boolean isAttached() {
        return mAttach;
    }

    protected Bundle mArguments;

    /**
     * 设置参数
     */
    public void setArguments(Bundle mArguments) {
        this.mArguments = mArguments;
        changArguments(this.mArguments);
    }

    /**
     * 当用户利用bundle传来的几个值发生改变后，如果控器还没被隐藏，需要进行自己的操作如改变UI
     */
    public abstract void changArguments(Bundle mArguments);

    protected int mAnimStyle;

    protected HashMap<String, BaseController> controllerHashMap;

    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtil.i(TAG, "xwkey-->ControllerManager-->dispatchKeyEvent");
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    public void onResume() {
    }

    public void onStart() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void finishActivity() {
        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }

    }

    public void show(String controllerId) {
        show(controllerId, DEFAULT_TIME);
    }

    public void show() {

    }

    public void show(final String controllerId, int time) {
        try {

            show();

            final BaseController controller = getController(controllerId);
            if (controller == null) {
                return;
            }
            // Example: the first show("a") finds last null, so it calls hide() and sets a's view.
            // When "a" is dismissed, last becomes "a", so a later show("a") skips both steps.
            if (!TextUtils.equals(controllerId, mLastController)) {
                this.hide();
                final View contentView = controller.getContentView();
                if (contentView != null && contentView != mWindow.
                        getContentView()) {
                    mWindow.setContentView(contentView);
                }
            }
            // A window that is already showing returns early: the current id, the timer and
            // onShow2 are all left unchanged.
            if (mWindow.isShowing()) {
                return;
            }

            int[] location = new int[2];

            mAnchorView.getLocationOnScreen(location);

            // Only the anchor's left x is used; the y value passed is -1.
            Rect anchorRect = new Rect(location[0], location[1],
                    location[0] + mAnchorView.getWidth(), location[1]
                    + mAnchorView.getHeight());

            mWindow.showAtLocation(mAnchorView, Gravity.NO_GRAVITY,
                    anchorRect.left, -1);
            this.mCurrentControllerID = controllerId;
            this.mCurrentController = controller;
            controller.setVisible(true);
            controller.onShow2();

            // For example, show(id, 0) stores 10000 but arms no timer. The panel stays until the
            // first key or touch calls resetHideTime, which then arms 10 s.
            mTempTime = time;
            if (mTempTime <= 0) {
                mTempTime = DEFAULT_TIME;
            }
            LogUtil.i(TAG, "--------->controller= time = " + time);
            if (time > 0) {
                resetHideTime();
            } else {
                mHandler.removeMessages(FADE_OUT);
            }
        } catch (Throwable t) {
            ThrowableExtension.printStackTrace(t);
        }
    }


    public void hide() {
        hide(mCurrentControllerID);
    }

    public void hide(String controllerId) {

        try {
            BaseController controller = getController(controllerId);

            // A settings panel with its device-info box visible refuses to hide, whether the hide
            // comes from the timer, a touch or a call.
            if (controller instanceof SettingController) {
                if (!((SettingController) controller).isDevicesHidden()) {
                    return;
                }
            }
            if (mWindow != null && mWindow.isShowing()) {
                mWindow.dismiss();
            }
            if (controller != null) {
                controller.setVisible(false);
                controller.onHide();
            }
        } catch (Throwable t) {
            ThrowableExtension.printStackTrace(t);
        }
    }

    /**
     * Created with Handler's no-argument constructor, so it uses the looper of the thread that
     * builds the manager.
     */
    private Handler mHandler = new HideHandler(this);

    public View mAnchorView;


    public void setVideoPlayer(VideoView player) {
        this.mPlayer = player;
        if (this.mPlayer != null) {
            // Gives the player a back reference to this manager.
            this.mPlayer.setMediaController(this);
        }
    }

    public VideoView getVideoPlayer() {
        return this.mPlayer;
    }

    public void setAnchorView(View view) {
        if (view != null) {
            this.mAnchorView = view;
        }
    }

    public Handler getHandler() {
        return null;
    }

    /**
     * 取当前视频得位置
     */
    public long getPosition() {
        if (mPlayer != null) {
            return mPlayer.getPosition();
        }
        // Returns 0 for the position and, in getDuration, -1 for the duration when no player is
        // set.
        return 0L;
    }

    /**
     * 取当前视频时长
     */
    public long getDuration() {
        if (mPlayer != null) {
            return mPlayer.getVideoDuration();
        }
        return -1L;
    }

    public void onAttached() {
        this.mAttach = true;
    }

    public void onDetached() {
        this.mAttach = false;
        if (mWindow != null && mWindow.isShowing()) {
            mWindow.dismiss();
        }
    }

    private ControllerCallback controllerListener;

    public void setControllerListener(ControllerCallback controllerListener) {
        this.controllerListener = controllerListener;
    }

    public interface ControllerCallback {
    }

    /**
     * Set by show and cleared by DismissListener.
     */
    BaseController mCurrentController = null;

    protected PopupWindow mWindow;

    public BaseController getCurrentController() {
        return mCurrentController;
    }

    public void resetLastId() {
        // Makes the next show(id) with a non-empty id take the hide-and-set-content path.
        mLastController = "";
    }
}
