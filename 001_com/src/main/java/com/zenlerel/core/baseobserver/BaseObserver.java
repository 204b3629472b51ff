/*
 * Base for receivers of BaseObservable notifications: subclasses implement Change, and the type
 * and thread flag set here are read by BaseObservable when filtering and dispatching. Identity is
 * the exact class plus the observer name, which list lookups and duplicate checks rely on.
 */
package com.zenlerel.core.baseobserver;

import android.text.TextUtils;

import com.zenlerel.core.http.BaseBean;

/**
 * 观察者接口 用于接收Observable的数据更改通知
 */
public abstract class BaseObserver<T extends BaseBean> {

    protected String mObserverName;
    /**
     * Defaults to false, so callbacks are posted to the main thread unless set.
     */
    protected boolean isAsync;
    /**
     * Defaults to 0, TYPE_NOTIFY_ALL, so an observer receives every notification until a type is
     * set.
     */
    protected int type;

    public BaseObserver() {
        // The default name is a whole number from 0 to 99999 as text, so two unnamed observers of
        // the same class can by chance compare equal.
        mObserverName = String.valueOf((int) (Math.random() * 100000));
    }

    /**
     * 是否用主线程发出通知 true为子线程通知，false为主线程通知
     */
    protected boolean isAsync() {
        return isAsync;
    }

    protected void setAsync(boolean async) {
        isAsync = async;
    }

    protected int getType() {
        return type;
    }

    protected void setType(int type) {
        this.type = type;
    }

    protected String getObserverName() {
        return mObserverName;
    }

    protected void setObserverName(String mObserverName) {
        // Null or empty names are ignored and the current name is kept.
        if (!TextUtils.isEmpty(mObserverName)) {
            this.mObserverName = mObserverName;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class match is required, so instances of different subclasses are never equal
        // even with the same name.
        if (o == null || getClass() != o.getClass()) return false;

        BaseObserver that = (BaseObserver) o;

        if (mObserverName != null)
            return mObserverName.equals(that.mObserverName);
        else return that.mObserverName == null;
    }

    @Override
    public int hashCode() {
        return mObserverName != null ? mObserverName.hashCode() : 0;
    }

    /**
     * 通过object判断刷新什么界面判断是什么类
     *
     * @param object 接收更改内容 可能为空 null  请在使用时判空
     */
    protected abstract void Change(T object);
}
