/*
 * Static helpers for voice-driven control. They launch activities by intent action inside the
 * app's own package, look up live channel ids through a helper class found by reflection, and step
 * the music volume. They share no state and need no call order. Failures are swallowed or printed,
 * so callers see only a null id or no launch.
 */
package com.almefen.baidu;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import java.lang.reflect.Method;

public class VoiceUtils {


    /**
     * The vid extra names the live channel, and isCustom is always 0 here.
     */
    public static void startLiveChannel(Context context, String vid) {
        try {
            context.startActivity(new Intent("elnerex.intent.action.Live")
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("isCustom", 0)
                    .putExtra("vid", vid)
                    .setPackage(context.getPackageName()));
        } catch (Exception e) {
        }
    }

    public static boolean startIntentAction(Context context, String mintentaction) {
        try {
            Intent intent = new Intent(mintentaction);
            intent.setPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
        }
        // True comes back whether or not startActivity threw.
        return true;
    }


    public static String getLiveIdByName(Context context, String channelname) {
        String cid = null;
        try {
            // The class is resolved by name at run time, so a missing class or method ends in the
            // catch and returns null.
            Class<?> classType = Class.forName("com.brivelia.live.db.MainLiveDBHelper");
            Method m = classType.getMethod("getLiveId", Context.class, String.class);
            // The null receiver means getLiveId is invoked as a static method.
            cid = (String) m.invoke(null, context, channelname);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return cid;
    }

    public static String getLiveIdByNumber(Context context, int channelnumber) {
        String cid = null;
        try {
            Class<?> classType = Class.forName("com.brivelia.live.db.MainLiveDBHelper");
            // The lookup uses int.class, so it matches only a primitive int parameter.
            Method m = classType.getMethod("getLiveIdByNum", Context.class, int.class);
            cid = (String) m.invoke(null, context, channelnumber);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return cid;
    }


    public static void adjustVolume(Context context, boolean isUp) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Moves the volume one step and shows the system volume UI.
        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                isUp ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI);
    }
}
