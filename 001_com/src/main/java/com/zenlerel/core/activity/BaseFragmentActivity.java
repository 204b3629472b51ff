/*
 * FragmentActivity counterpart of BaseActivity, repeating its lifecycle wiring: it forces
 * landscape, captures the content root, forwards touch-mode and optional network changes to
 * overridable hooks, and sends key events through TemporaryEventController first. onStart and
 * onStop pair the network observer registration, while onResume and onPause hand the activity to
 * ActivityHolder and tell a focused ViewLayerWrapper about the state change. The root view
 * captured by setContentView is what the touch-mode listener attaches to and what onDestroy
 * detaches it from.
 */
package com.zenlerel.core.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.zenlerel.core.networkobserver.NetWorkObservable;
import com.zenlerel.core.networkobserver.NetWorkObserver;
import com.zenlerel.core.utils.DebugLog;
import com.zenlerel.core.widgets.fabric.view.ViewLayerWrapper;

/**
 * 继承自{@link android.support.v4.app.FragmentActivity}的activity基类。
 * onCreate方法中已设置横屏，如果要竖屏要覆盖onCreate方法重设
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements BaseActivityWrapper {

  /**
   * Set by setContentView; null means no root is known, and the touch-mode and focus logic is then
   * skipped.
   */
  protected View mRootView;
  private ViewTreeObserver.OnTouchModeChangeListener mOnTouchModeChangeListener;
  /**
   * Lazily created observer whose callback forwards to onNetWorkChange; the same instance is
   * registered and unregistered.
   */
  private NetWorkObserver mNetWorkObserver;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Overriding onCreate is the only way to get another orientation, since this runs on every
    // creation.
    if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
      this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    if (isNeedObserveNetwork()) {
      if (mNetWorkObserver == null) {
        mNetWorkObserver = new NetWorkObserver(getClass()) {
          @Override
          public void netWorkChange(Intent intent) {
            onNetWorkChange(intent);
          }
        };
      }
      // Observing is active only between onStart and onStop.
      NetWorkObservable.getInstance().registerObserver(mNetWorkObserver);
    }
  }

  /**
   * Empty default; subclasses override to react to broadcast network intents.
   */
  protected void onNetWorkChange(Intent intent) {

  }

  @Override
  protected void onStop() {
    super.onStop();
    if (isNeedObserveNetwork()) {
      if (mNetWorkObserver != null) {
        NetWorkObservable.getInstance().unregisterObserver(mNetWorkObserver);
      }
    }
    // Called on every stop, independent of the network setting.
    TemporaryEventController.getInstance().onActivityStop(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (isNeedListenTouchModeChange() && mRootView != null) {
      // Detaches the cached listener from the root, if one was captured.
      mRootView.getViewTreeObserver().removeOnTouchModeChangeListener(getOnTouchModeChangeListener());
    }
  }

  @Override
  protected void onResume() {
    // The holder gets the activity before super.onResume(), so it is already set during the
    // platform resume.
    ActivityHolder.getInstance().holdActivity(BaseFragmentActivity.this);
    if (mRootView != null) {
      View xView = mRootView.findFocus();
      if (xView != null) {
        if (xView instanceof ViewLayerWrapper) {
          ((ViewLayerWrapper) xView).setActivityResume(this);
        }
      }
    }
    // The focused view is told about the resume before super.onResume() runs.
    super.onResume();
  }

  @Override
  protected void onPause() {
    if (mRootView != null) {
      View xView = mRootView.findFocus();
      if (xView != null) {
        if (xView instanceof ViewLayerWrapper) {
          ((ViewLayerWrapper) xView).setActivityPause(this);
        }
      }
    }
    super.onPause();
    // Released after super.onPause(), so the holder keeps the activity throughout the platform
    // pause.
    ActivityHolder.getInstance().releaseActivity();
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    if (automaticTemporaryEvent()) {
      // A true result from the controller ends dispatch here, with the event consumed.
      boolean isIntercept = TemporaryEventController.getInstance().dispatchKeyEvent(event);
      if (isIntercept) {
        return isIntercept;
      }
    }
    return super.dispatchKeyEvent(event);
  }

  protected boolean automaticTemporaryEvent() {
    return true;
  }

  @Override
  public boolean superDispatchKeyEvent(KeyEvent event) {
    // Direct platform dispatch with no controller interception.
    return super.dispatchKeyEvent(event);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    try {
      mRootView = view;
      DebugLog.d("setContentView mRootView:", mRootView);
      if (isNeedListenTouchModeChange() && mRootView != null) {
        mRootView.getViewTreeObserver().addOnTouchModeChangeListener(getOnTouchModeChangeListener());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    try {
      ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
      DebugLog.d("setContentView ChildCount:", viewGroup.getChildCount());
      // Unlike BaseActivity, there is no child-count check here: an empty content frame gives a
      // null from getChildAt(0), which clears mRootView and skips the listener.
      mRootView = viewGroup.getChildAt(0);
      DebugLog.d("setContentView mRootView:", mRootView);
      if (isNeedListenTouchModeChange() && mRootView != null) {
        mRootView.getViewTreeObserver().addOnTouchModeChangeListener(getOnTouchModeChangeListener());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    try {
      mRootView = view;
      DebugLog.d("setContentView mRootView:", mRootView);
      if (isNeedListenTouchModeChange() && mRootView != null) {
        mRootView.getViewTreeObserver().addOnTouchModeChangeListener(getOnTouchModeChangeListener());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected boolean isNeedListenTouchModeChange() {
    return true;
  }

  private ViewTreeObserver.OnTouchModeChangeListener getOnTouchModeChangeListener() {
    // Cached so that add and remove both see the same object.
    if (mOnTouchModeChangeListener == null) {
      mOnTouchModeChangeListener = new ViewTreeObserver.OnTouchModeChangeListener() {
        @Override
        public void onTouchModeChanged(boolean isInTouchMode) {
          BaseFragmentActivity.this.onTouchModeChanged(isInTouchMode);
        }
      };
    }
    return mOnTouchModeChangeListener;
  }

  protected void onTouchModeChanged(boolean isInTouchMode) {
  }

  protected boolean isInTouchMode() {
    // Order of checks: root view first, then the decor view, then false.
    return mRootView != null ? mRootView.isInTouchMode() : getWindow().getDecorView() != null ? getWindow().getDecorView().isInTouchMode() : false;
  }

  public final <E extends View> E getView(int id) {
    try {
      // The result is returned as the type the caller expects; a ClassCastException is logged
      // before it is rethrown.
      return (E) findViewById(id);
    } catch (ClassCastException ex) {
      DebugLog.e("Could not cast View to concrete class. ClassCastException : ", ex);
      throw ex;
    }
  }

  protected boolean isNeedObserveNetwork() {
    // Subclasses return true to get onNetWorkChange callbacks.
    return false;
  }
}
