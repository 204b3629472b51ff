/*
 * As a Runnable, fetches a Bundle from SoManagerUtil.getLocationInfo and stores the value under
 * key in StubLocationManger.mInfo. It then copies every Bundle entry into SettingPrefs and fires
 * the callback. When the Bundle is null or lacks key, nothing changes and the callback never
 * fires.
 */
package com.brivelia.dev.common.util;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brivelia.SoManager.SoManagerUtil;

import java.util.Iterator;

// 继承 Runnable 接口，在后台线程中异步执行任务。
final class LocationBundleLoader implements Runnable{
    // 接收两个构造参数：用于从 Bundle 读取数据的键名 key，以及一个回调接口 LocationCallback 来传递执行结果。
    final String key;
    final com.brivelia.SoManager.SoManagerUtil.LocationCallback callback;

    LocationBundleLoader(String key, com.brivelia.SoManager.SoManagerUtil.LocationCallback callback) {
        this.key = key;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // 调用 so : com.brivelia.SoManager.SoManagerUtil.getLocationInfo() 方法获取 Bundle 对象
        Bundle bundle = SoManagerUtil.getLocationInfo();
        Log.d("zip", "Bundle=" + bundle);

        if (bundle != null && bundle.containsKey(this.key)) {
            // 获取 Bundle中 key 对应的值 -- 保存到StubLocationManger 静态变量中
            StubLocationManger.mInfo = bundle.getString(this.key);
            Iterator iterator = bundle.keySet().iterator();

            while(iterator.hasNext()) {
                // Each value is read with getString, so an entry that is not a string is stored as
                // null.
                String bundleKey = (String)iterator.next();
                // 保存到本地
                com.brivelia.dev.common.prefs.SettingPrefs.putString(bundleKey, bundle.getString(bundleKey));
            }

            // 回调
            if (this.callback != null && !TextUtils.isEmpty(StubLocationManger.mInfo)) {
                // The callback requires a non-empty value, so a key that is present with an empty
                // string still updates the preferences but stays silent.
                this.callback.onLocationReady();
            }
        }
    }
}
