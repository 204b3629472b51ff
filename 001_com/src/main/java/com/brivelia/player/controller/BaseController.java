/*
 * Base for the panels that ControllerManager shows in its popup. getContentView builds the panel's
 * view once: it calls the subclass's createView and wraps the result in a private FrameLayout.
 * That wrapper sends each key and touch first through the manager, which restarts the auto-hide
 * timer, and then to onKeyEvent or onMotionEvent. When the panel returns false, the event goes on
 * through normal view dispatch. setManager must run before any event arrives;
 * ControllerManager.putController calls it.
 */
package com.brivelia.player.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brivelia.autofitviews.FrameLayout;
import com.brivelia.dev.common.util.LogUtil;

/**
 * 控制面板抽象类
 */
public abstract class BaseController {

    private static final String TAG = "a";

    private final Context context;

    private ControllerManager manager;

    private String title;

    private boolean visible;

    /**
     * Set by the first getContentView call and then reused. The field is public, so code outside
     * this class can also replace it.
     */
    public ViewGroup contentView;

    private com.brivelia.player.controller.ControllerManager.ControllerCallback callback = null;

    public BaseController(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return this.context;
    }

    /** The same context, under the name the menu and EPG panels use. */
    public final Context getContext2() {
        return this.context;
    }

    public final String getTitle() {
        return title;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Null or empty titles are ignored and the previous title is kept. putController passes the
     * controller id here.
     */
    public final void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
    }

    /**
     * Built only while contentView is null, so createView normally runs once per panel. Every
     * later call returns the same wrapper.
     */
    public final View getContentView() {
        if (this.contentView == null) {
            this.contentView = new ContentLayout(this.context);
            this.contentView.addView(this.createView());
        }
        return this.contentView;
    }

    protected abstract View createView();

    public abstract void onShow2();

    public abstract void onHide();

    /**
     * 资源释放
     */
    public void release() {
        onDestroy();
    }

    /** Frees what the panel holds; called from release(). */
    public void onDestroy() {
    }

    /**
     * Default path: logs, then defers to handleKeyEvent, which returns false unless a subclass
     * overrides it.
     */
    public boolean onKeyEvent(KeyEvent event) {
        LogUtil.i(TAG, "xwkey-->Controller-->dispatchKeyEvent");
        return handleKeyEvent(event);
    }

    /** Key handling of panels that do not override onKeyEvent; false lets the key go on. */
    public boolean handleKeyEvent(KeyEvent event) {
        return false;
    }

    /** Touch handling of panels that do not override onMotionEvent; false lets the touch go on. */
    public boolean handleTouchEvent(MotionEvent event) {
        return false;
    }

    public final void setManager(ControllerManager manager) {
        this.manager = manager;
    }

    public final ControllerManager getManager() {
        return this.manager;
    }

    public boolean onMotionEvent(MotionEvent event) {
        return handleTouchEvent(event);
    }

    private final class ContentLayout extends FrameLayout {

        public ContentLayout(Context context) {
            super(context);
            LogUtil.i("pop", "MyFragment");
        }


        @Override
        public final boolean dispatchKeyEvent(KeyEvent event) {
            LogUtil.i("pop", "dispatchKeyEvent");

            // Without a manager the key is reported as unhandled, and the wrapper's children never
            // receive it.
            if (getManager() == null) {
                LogUtil.i("pop", "false");
                return false;
            }

            // Every key restarts the manager's auto-hide countdown before the panel sees the key.
            getManager().resetHideTime();
            boolean result = onKeyEvent(event);

            LogUtil.i("pop", "isReturn = " + result);
            if (result) {
                return result;
            } else {
                // A key the panel leaves unconsumed goes through normal ViewGroup dispatch to the
                // focused child.
                return super.dispatchKeyEvent(event);
            }
        }

        @Override
        public final boolean dispatchTouchEvent(MotionEvent ev) {
            LogUtil.i("zack", "--------dispatchTouchEvent------" + ev.getAction());
            // Without a manager, touches skip the panel and go straight to the children.
            if (getManager() == null) {
                return super.dispatchTouchEvent(ev);
            }
            getManager().resetHideTime();
            // A true result from onMotionEvent consumes the touch; otherwise the children get it.
            if (!onMotionEvent(ev)) {
                return super.dispatchTouchEvent(ev);
            } else {
                return true;
            }
        }

        @Override
        public final boolean onTouchEvent(MotionEvent ev) {
            LogUtil.e("zack", "--------onTouchEvent------" + ev.getAction());
            // A down event only reaches here when no child consumed it. It closes the popup, and
            // the normal result is still returned.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (manager != null) {
                    manager.hide();
                }
            }

            return super.onTouchEvent(ev);
        }

    }
}
