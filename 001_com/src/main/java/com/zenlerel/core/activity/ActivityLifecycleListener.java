/*
 * Base for listeners that receive Activity lifecycle calls from ActivityLifecycleTransmitter,
 * carrying a filter of Activity class names and a name that defines identity. The transmitter
 * dispatches to a listener when mIsAllTags is true or when the set holds the Activity's full class
 * name. equals and hashCode use only mListenerName, so the transmitter's list treats two listeners
 * with the same name as one.
 */
package com.zenlerel.core.activity;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 注册监视{@code Activity}生命周期
 */
public abstract class ActivityLifecycleListener implements ActivityLifecycleTransmitter.ActivityLifecycleCallbacks {

    /**
     * Created on first use by getSet, so every tag method works before any tag has been added.
     */
    protected Set<String> mActivityNameSet;
    protected boolean mIsAllTags;
    protected String mListenerName;

    public ActivityLifecycleListener() {
        if (mListenerName == null) {
            // The field is always null at this point, so every listener starts with a random name
            // from 0 to 99999; for example, Math.random() returning 0.123456 gives "12345".
            // setListenerName can replace it.
            mListenerName = String.valueOf((int) (Math.random() * 100000));
        }
    }

    /**
     * {@code String} 完整名字
     *
     * @param className
     */
    public ActivityLifecycleListener addActivityTag(String className) {
        // Entries must be full class names as returned by getClass().getName(), e.g.
        // "com.example.MainActivity", since that is what the transmitter compares against.
        getSet().add(className);
        return this;
    }

    /**
     * add more
     *
     * @param list List just name {@code String}
     */
    public ActivityLifecycleListener addActivityTags(List<String> list) {
        getSet().addAll(list);
        return this;
    }

    public int  ActivityTagCurrent(){
        return getSet().size();
    }
    public void clearAllTag(){
        getSet().clear();
    }


    /**
     * see {@code Set.contains}
     *
     * @param activityName
     */
    public boolean contains(String activityName) {
        return getSet().contains(activityName);
    }

    public void removeActivityTag(String className) {
        getSet().remove(className);
    }

    private Set<String> getSet() {
        if (mActivityNameSet == null) {
            mActivityNameSet = new HashSet<>();
        }
        return mActivityNameSet;
    }

    public String getListenerName() {
        return mListenerName;
    }

    public void setListenerName(String listenerName) {
        // A null or empty name is ignored and the current name is kept.
        if (!TextUtils.isEmpty(listenerName)) {
            mListenerName = listenerName;
        }
    }

    public boolean ismIsAllTags() {
        return mIsAllTags;
    }

    /**
     * 如果{@code true}不需要添加集合标签
     * 如果{@code false}必须添加集合标签
     *
     * @param is
     */
    public ActivityLifecycleListener setIsAllTags(boolean is) {
        mIsAllTags = is;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ActivityLifecycleListener that = (ActivityLifecycleListener) o;

        return mListenerName != null ? mListenerName.equals(that.mListenerName) : that.mListenerName == null;

    }

    @Override
    public int hashCode() {
        return mListenerName != null ? mListenerName.hashCode() : 0;
    }
}
