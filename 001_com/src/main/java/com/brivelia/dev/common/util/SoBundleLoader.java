package com.brivelia.dev.common.util;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.prefs.SettingPrefs;

import java.util.Iterator;

// 继承 Runnable 接口，在后台线程中异步执行任务。
final class SoBundleLoader implements Runnable{
    // 接收两个构造参数：用于从 Bundle 读取数据的键名 key，以及一个回调接口 LocationCallback 来传递执行结果。
    final String key;
    /**
     * May be null. It is called only when the value for key is non-empty, after that value has
     * been cached.
     */
    final com.brivelia.SoManager.SoManagerUtil.LocationCallback callback;

    SoBundleLoader(String key, com.brivelia.SoManager.SoManagerUtil.LocationCallback callback) {
        // 将参数赋值给对应成员变量
        this.key = key;
        this.callback = callback;
    }

    /**
     * A null bundle, or one without key, changes nothing and does not call the callback.
     */
    @Override
    public final void run() {
        // 调用 so : com.brivelia.SoManager.SoManagerUtil.getLocationInfo() 方法获取 Bundle 对象
        Bundle bundle = SoManagerUtil.getLocationInfo();
        // 使用 Log.d 打印日志
        Log.d("zip", "Bundle=" + bundle);
        // 如果 Bundle 不为 null 且包含指定的 key，则执行以下操作
        if (bundle != null && bundle.containsKey(this.key)) {
            // 获取 Bundle中 key 对应的值 保存到静态变量 LocationUtils.cachedValue 中
            LocationUtils.cachedValue = bundle.getString(this.key);
            // 遍历 Bundle 中的所有 key，将对应的值保存到 SettingPrefs 中
            Iterator iterator = bundle.keySet().iterator();
            // Every Bundle entry is copied to SettingPrefs, not only key. Non-string values come
            // through getString as null.
            while(iterator.hasNext()) {
                String bundleKey = (String)iterator.next();
                SettingPrefs.putString(bundleKey, bundle.getString(bundleKey));
            }

            // 如果回调不为 null 且 LocationUtils.cachedValue 不为空，则调用回调方法
            if (this.callback != null && !TextUtils.isEmpty(LocationUtils.cachedValue)) {
                this.callback.onLocationReady();
            }
        }

    }
}
