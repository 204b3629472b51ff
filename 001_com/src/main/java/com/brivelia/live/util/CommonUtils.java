/*
 * Shared helpers that format a millisecond duration as clock text, read a Java-serialized object
 * from a file, and apply the app font from ScreenAdapter to a TextView.
 */
package com.brivelia.live.util;

import com.brivelia.live.diagnostics.AppUtils;
import android.graphics.Typeface;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.dev.common.util.ScreenAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.Formatter;
import java.util.Locale;

public class CommonUtils {

    public static String formatTime(long milliseconds) {
        StringBuilder mFormatBuilder = new StringBuilder();
        // Fractions of a second are dropped, and hours appear only when nonzero: 3725000 ms gives
        // "01:02:05" and 65000 ms gives "01:05". Hours are not wrapped, so 100 hours prints
        // "100:00:00".
        int totalSeconds = (int) (milliseconds / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        final String timeStr = hours > 0 ? new Formatter(mFormatBuilder, Locale.getDefault()).format("%02d:%02d:%02d", hours, minutes, seconds).toString()
                : new Formatter(mFormatBuilder, Locale.getDefault()).format("%02d:%02d", minutes, seconds).toString();
        return timeStr;
    }

    public static Object readObject(String filePath) {
        Object ret = null;
        // Returns null when the file is missing or when any read or class lookup fails. The stream
        // is closed in every case.
        if (new File(filePath).exists()) {
            ObjectInputStream in = null;
            try {
                in = new ObjectInputStream(new FileInputStream(filePath));
                ret = in.readObject();
            } catch (StreamCorruptedException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (FileNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (ClassNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                AppUtils.closeQuietly(in);
            }
        }
        return ret;
    }

    public static void applyTypeface(TextView tv) {
        Typeface ft = ScreenAdapter.getFont(tv.getContext());
        tv.setTypeface(ft);
    }

}
