/*
 * Returns a per-install identifier. It checks, in order, the custom_uuid preference, the
 * analytic_uuid file from FileHelper.getSdCardFile, the custom_uuid system setting and finally a
 * fresh random UUID. Whichever source supplies the value, it is saved to the preference, so later
 * calls stop at the first step. The file is rewritten only when it already exists, and only a
 * newly generated UUID goes into the system setting.
 */
package com.brivelia.live.diagnostics;

import android.provider.Settings;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.dev.common.util.FileHelper;
import com.brivelia.dev.common.util.LogUtil;

import java.io.File;
import java.util.UUID;

public final class UuidHelper {
    public static String getUuid() {
        String cid = SettingPrefs.getString2("custom_uuid", null);
        try {
            if (!TextUtils.isEmpty(cid)) {
                return cid;
            }
            File guidfile=FileHelper.getSdCardFile(ComponentContext.getContext(),"analytic_uuid");
            if(FileHelper.isFileExists(guidfile)){
                cid= FileHelper.readFile(guidfile);
            }
            if (!TextUtils.isEmpty(cid)) {
                SettingPrefs.putString("custom_uuid",cid);
                return cid;
            }
            cid=getUuidFromSystem();
            if (!TextUtils.isEmpty(cid)) {
                if(FileHelper.isFileExists(guidfile)){
                     FileHelper.writeFile(cid,guidfile);
                }
                SettingPrefs.putString("custom_uuid",cid);
                return cid;
            }
            // Reached only when no source gave a non-empty value.
            cid = UUID.randomUUID().toString();
            SettingPrefs.putString("custom_uuid",cid);
            if(FileHelper.isFileExists(guidfile)){
                FileHelper.writeFile(cid,guidfile);
            }
            try {
                Settings.System.putString(ComponentContext.getContext().getContentResolver(), "custom_uuid", cid);
            }catch (Exception e){
                ThrowableExtension.printStackTrace(e);
                LogUtil.i("zip", "putUuid2System fail");
            }
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }
            // After a throw, this is whatever cid held at that moment: possibly null, or a value
            // not yet stored in the preference.
            return cid;
    }

    /**
     * Null both when the read fails and when the setting was never written; getUuid treats the two
     * alike.
     */
    private static String getUuidFromSystem() {
        try {
            return Settings.System.getString(ComponentContext.getContext().getContentResolver(), "custom_uuid");
        } catch (SecurityException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (Exception e2) {
            ThrowableExtension.printStackTrace(e2);
        }
        LogUtil.i("zip", "getUuid2System fail");
        return null;
    }
}
