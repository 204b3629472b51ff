package com.almefen.baidu;

import android.content.Context;
import android.content.Intent;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public final class LiveHelper {
    public static void startLive(Context context, String videoId) {
        try {
            Intent intent = new Intent("elnerex.intent.action.Live").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("isCustom", 0).putExtra("vid", videoId).setPackage(context.getPackageName());
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public static boolean startIntentAction(Context context, String action) {
        try {
            Intent intent = new Intent(action);
            intent.setPackage(context.getPackageName());
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception ignored) {
        }

        return true;
    }

    public static String getLiveId(Context context, String videoId) {
        String liveId = null;
        try {
            liveId = (String) Class.forName("com.brivelia.live.db.MainLiveDBHelper").getMethod("getLiveId", new Class[]{Context.class, String.class}).invoke(null, new Object[]{context, videoId});
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return liveId;
    }

    public static String getLiveIdByNum(Context context, int value) {
        String liveId = null;
        try {
            liveId = (String) Class.forName("com.brivelia.live.db.MainLiveDBHelper").getMethod("getLiveIdByNum", new Class[]{Context.class, int.class}).invoke(null, new Object[]{context, value});
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return liveId;
    }
}
