/*
 * Once the native layer reports ready, stores the device's province name in preferences, but only
 * when no province is stored yet and a non-empty name is found.
 */
package com.brivelia.live;

import android.content.Context;
import android.text.TextUtils;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.dev.common.util.LocationUtils;
import com.brivelia.dev.common.util.LogUtil;

final class ProvinceCallback implements SoManagerUtil.Callback {
    final VstLiveActivity activity;
    final Context context;

    ProvinceCallback(VstLiveActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void onReady() {
        String provinceName = LocationUtils.getProvince(context);
        if (SettingPrefs.getString2("province", null) == null &&
                !TextUtils.isEmpty(provinceName)) {
            // Removes every occurrence of the province character; only when it is absent are city
            // characters removed, so the stored name lacks that suffix.
            if (provinceName.contains("省")) {
                provinceName = provinceName.replace("省", "");
            } else if (provinceName.contains("市")) {
                provinceName = provinceName.replace("市", "");
            }
            LogUtil.i(VstLiveActivity.TAG, "provinceName = " + provinceName);
            SettingPrefs.putString("province", provinceName);
        }
    }
}
