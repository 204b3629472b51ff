/*
 * Carries the context and intent of one time broadcast from the receiver to the time observers.
 */
package com.zenlerel.core.timeobserver;

import android.content.Context;
import android.content.Intent;

import com.zenlerel.core.http.BaseBean;

/**
 * 时间变化通知的数据
 */
public class TimeChangeBean extends BaseBean {
    
    public Context context;
    
    public Intent intent;
}
