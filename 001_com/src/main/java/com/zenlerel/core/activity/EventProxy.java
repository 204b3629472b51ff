/*
 * Abstract key-event handler that carries a name, an optional owning Activity, an optional key
 * code and a priority for whatever dispatches events to it. Every constructor overload funnels
 * into the four-argument one, which fills in a random name when none is given and marks the proxy
 * as handling multiple events when no key code is set. Equality and hash codes depend only on the
 * name. released() marks the proxy released and drops its Activity reference.
 */
package com.zenlerel.core.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;

/**
 * 事件代理，自行扩展此类设置需要处理的事件。
 */
public abstract class EventProxy {
  /**
   * Identity of the proxy: equals and hashCode use only this name.
   */
  protected String mEventProxyName;
  private boolean isFinish;
  private Activity mActivity;
  /**
   * NONE_KEY_CODE means the proxy is not tied to one key.
   */
  private int mKeyCode = -1;
  /**
   * Priority is a plain int; the constants are 0, 50 and 100, and any other value is accepted
   * unchanged.
   */
  private int mPriority = MEDIUM_PRIORITY;
  private boolean mIsMultipleEvents, mIsMultipleActions;
  private boolean isReleased;

  public static final int NONE_KEY_CODE = -1;

  /**低优先级*/
  public static final int LOW_PRIORITY = 0;
  /**中等优先级*/
  public static final int MEDIUM_PRIORITY = 50;
  /**高优先级*/
  public static final int HIGH_PRIORITY = 100;

  public EventProxy() {
    this((Activity) null);
  }

  public EventProxy(Activity mActivity) {
    this(mActivity, NONE_KEY_CODE);
  }


  /**
   * 创建一个监听的key
   *
   * @param mKeyCode
   */
  public EventProxy(int mKeyCode) {
    this((Activity) null, mKeyCode);
  }

  /**
   * 创建一个依赖activity、监听指定key的事件
   *
   * @param mActivity
   */
  public EventProxy(Activity mActivity, int mKeyCode) {
    this(mActivity, mKeyCode, MEDIUM_PRIORITY);
  }

  /**
   * 创建监听的key，并设置事件优先级
   *
   * @param mKeyCode
   * @param priority
   */
  public EventProxy(int mKeyCode, int priority) {
    this((Activity) null, mKeyCode, priority);
  }

  /**
   * 创建依赖activity、监听指定key的事件，并设置事件优先级
   *
   * @param mActivity
   * @param priority
   */
  public EventProxy(Activity mActivity, int mKeyCode, int priority) {
    this(mActivity, null, mKeyCode, priority);
  }

  public EventProxy(String name) {
    this(null, name);
  }

  public EventProxy(Activity mActivity, String name) {
    this(mActivity, name, NONE_KEY_CODE);
  }

  public EventProxy(String name, int mKeyCode) {
    this(null, name, mKeyCode);
  }

  public EventProxy(Activity mActivity, String name, int mKeyCode) {
    this(mActivity, name, mKeyCode, MEDIUM_PRIORITY);
  }

  public EventProxy(String name, int mKeyCode, int priority) {
    this(null, name, mKeyCode, priority);
  }

  public EventProxy(Activity mActivity, String name, int mKeyCode, int priority) {
    this.mActivity = mActivity;
    this.mKeyCode = mKeyCode;
    if (TextUtils.isEmpty(name)) {
      // An empty or null name becomes a random integer in 0–99999 as text; for example,
      // Math.random() = 0.123456 gives "12345".
      String uuid = String.valueOf((int) (Math.random() * 100000));
      name = uuid;
    }
    mEventProxyName = name;
    mPriority = priority;
    // A proxy without a key code is flagged as handling multiple events, which also lets
    // setMultipleActions take effect.
    if (mKeyCode == NONE_KEY_CODE) {
      setIsMultipleEvents(true);
    }
  }

  public boolean isMultipleEvents() {
    return mIsMultipleEvents;
  }

  /**
   * 设置此事件代理是否包含多个事件监听
   *
   * @param isMultipleEvents
   */
  public EventProxy setIsMultipleEvents(boolean isMultipleEvents) {
    this.mIsMultipleEvents = isMultipleEvents;
    return this;
  }

  public boolean isFinish() {
    return isFinish;
  }

  public void finish() {
    isFinish = true;
  }

  public boolean isMultipleActions() {
    return mIsMultipleActions;
  }

  /**
   * 仅当此事件代理包含多个事件监听时才生效
   *
   * @param isMultipleActions
   */
  public EventProxy setMultipleActions(boolean isMultipleActions) {
    // Ignored unless multiple events are on, so call setIsMultipleEvents(true) first when a key
    // code was given.
    if (mIsMultipleEvents) {
      this.mIsMultipleActions = isMultipleActions;
    }
    return this;
  }

  boolean isHasKeyCode() {
    // Compares against -1, the same value as NONE_KEY_CODE.
    return mKeyCode != -1;
  }

  public int getKeyCode() {
    return mKeyCode;
  }

  Activity getActivity() {
    return mActivity;
  }

  public boolean isDependentActivity() {
    return mActivity != null;
  }

  public String getEventProxyName() {
    return mEventProxyName;
  }

  public EventProxy setEventProxyName(String EventProxyName) {
    // An empty or null name is ignored, so the proxy always keeps a non-empty name.
    if (!TextUtils.isEmpty(EventProxyName)) {
      this.mEventProxyName = EventProxyName;
    }
    return this;
  }

  public boolean isReleased() {
    return isReleased;
  }

  void released() {
    // Once released, isDependentActivity() turns false because the Activity reference is cleared.
    this.isReleased = true;
    mActivity = null;
  }

  public int getPriority() {
    return mPriority;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    EventProxy that = (EventProxy) o;

    // Two proxies of the same class are equal exactly when their names match.
    if (mEventProxyName != null)
      return mEventProxyName.equals(that.mEventProxyName);

    return that.mEventProxyName == null;

  }

  @Override
  public int hashCode() {
    return mEventProxyName != null ? mEventProxyName.hashCode() : 0;
  }

  /**
   * Receives the key code along with the event; the return value tells the caller whether the
   * event was handled.
   */
  public abstract boolean dispatchKeyEvent(int keyCode, KeyEvent event);

  @Override
  public String toString() {
    return "EventProxy{" +
        "mEventProxyName='" + mEventProxyName + '\'' +
        ", mActivity=" + mActivity +
        ", mKeyCode=" + mKeyCode +
        ", mIsMultipleEvents=" + mIsMultipleEvents +
        ", isFinish=" + isFinish +
        ", isReleased=" + isReleased +
        ", mIsMultipleActions=" + mIsMultipleActions +
        ", mPriority=" + mPriority +
        '}';
  }
}
