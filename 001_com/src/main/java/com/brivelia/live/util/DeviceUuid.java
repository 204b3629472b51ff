/*
 * Provides a stable device identifier by checking, in order, a preference value, a file named
 * analytic_uuid and a system setting. A random UUID is generated only when all three are empty.
 * The value found is copied back into the stores checked before it, with the file written only
 * when available, so later calls return straight from the preference.
 */
package com.brivelia.live.util;

import android.provider.Settings;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.dev.common.base.AppContext;
import com.brivelia.dev.common.pref.PrefUtil;
import com.brivelia.dev.common.util.FileDownloader;
import com.brivelia.dev.common.util.Logger;

import java.io.File;
import java.util.UUID;

public class DeviceUuid {

    public static String getDeviceUuid() {
        String uuid = PrefUtil.getString("custom_uuid");
        // Any failure is logged and the method returns whatever value it had found so far.
        try {
            if(TextUtils.isEmpty(uuid)) {
                File uuidFile = FileDownloader.getFile(AppContext.getContext(),"analytic_uuid");
                if(FileDownloader.isAvailable(uuidFile)) {
                    uuid = FileDownloader.readString(uuidFile);
                }
                if(TextUtils.isEmpty(uuid)) {
                    String uuidSystem = getUuidFromSystem();
                    if(TextUtils.isEmpty(uuidSystem)) {
                        uuid = UUID.randomUUID().toString();
                        PrefUtil.putString("custom_uuid",uuid);
                        if (FileDownloader.isAvailable(uuidFile)) {
                            FileDownloader.writeString(uuid,uuidFile);
                        }
                        saveUuidToSystem(uuid);
                    } else {
                        uuid = uuidSystem;
                        if (FileDownloader.isAvailable(uuidFile)) {
                            FileDownloader.writeString(uuid,uuidFile);
                        }
                        PrefUtil.putString("custom_uuid",uuid);
                    }
                } else {
                    PrefUtil.putString("custom_uuid",uuid);
                }
            }
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }

        return uuid;
    }
    /**
     * Returns null when the setting is absent or reading it throws.
     */
    public static String getUuidFromSystem() {
        String uuid = null;
        try {
            uuid = Settings.System.getString(AppContext.getContext().getContentResolver(), "custom_uuid");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            Logger.debug("zip", "getUuid2System fail");
        }
        return uuid;
    }

    public static void saveUuidToSystem(String uuid) {
        try {
            // The platform can refuse writes to system settings. That error is only logged, and
            // the value still lives in the other stores.
            Settings.System.putString(AppContext.getContext().getContentResolver(), "custom_uuid", uuid);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            Logger.debug("zip", "putUuid2System fail");
        }
    }

}
