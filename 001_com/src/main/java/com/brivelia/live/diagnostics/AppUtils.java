/*
 * Static Android helpers: choosing and resizing drawables for the screen ratio, reading version
 * info and asset text, searching view trees, finding a local IPv4 address, looking up R fields by
 * name, listing and installing packages, and a cached device check. getScaledDrawable hands off to
 * scaleDrawable, and containsView flattens the tree through collectChildViews. detectTvDevice
 * keeps its answer in two static fields, so only the first call probes the hardware. Most helpers
 * swallow exceptions and return a fallback such as null, 0 or the loopback address.
 */
package com.brivelia.live.diagnostics;

import android.annotation.SuppressLint;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ScreenParameter;
import com.xw.app.main.R;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public final class AppUtils {
    /**
     * Null is ignored and a failing close only prints its stack trace, so this can sit in a
     * finally block without further handling.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Picks a density variant from the ratio f and rescales it. Below 0.9, or between 1.1 and 1.4,
     * the 160-dpi variant is scaled by f. From 0.9 to 1.1 it is used as is. From 1.4 to 1.6 the
     * 320-dpi variant is used as is. Above 1.6 the 320-dpi variant is scaled by f / 1.5, so f =
     * 2.0 gives the 320-dpi image at 1.33 times.
     */
    public static Drawable getScaledDrawable(Context mContext, int resId) {
        float f = ScreenParameter.getRadtio(mContext);
        Drawable drawable = null;
        if (f < 0.9f) {
            try {
                drawable = mContext.getResources().getDrawableForDensity(resId, 160);
                if (drawable != null) {
                    drawable = scaleDrawable(drawable, f);
                }
            } catch (Exception e2) {
            }
        } else if (f >= 0.9f && f <= 1.1f) {
            try {
                drawable = mContext.getResources().getDrawableForDensity(resId, 160);
            } catch (Exception e3) {
            }
        } else if (f > 1.1f && f < 1.4f) {
            try {
                drawable = mContext.getResources().getDrawableForDensity(resId, 160);
                if (drawable != null) {
                    drawable = scaleDrawable(drawable, f);
                }
            } catch (Exception e4) {
            }
        } else if (f >= 1.4f && f <= 1.6f) {
            try {
                drawable = mContext.getResources().getDrawableForDensity(resId, 320);
            } catch (Exception e5) {
            }
        } else if (f > 1.6f) {
            try {
                drawable = mContext.getResources().getDrawableForDensity(resId, 320);
                if (drawable != null) {
                    drawable = scaleDrawable(drawable, f / 1.5f);
                }
            } catch (Exception e6) {
            }
        }
        // Null when loading or scaling threw, when the resource gave null, or when f is NaN so no
        // branch matched.
        return drawable;
    }

    /**
     * Draws the drawable at its intrinsic size into an offscreen bitmap, then copies that bitmap
     * through a uniform scale matrix with filtering on; a 100 x 40 drawable at scale 0.5 becomes
     * 50 x 20. A drawable without intrinsic size reports -1, which makes createBitmap throw into
     * the caller's catch.
     */
    private static Drawable scaleDrawable(Drawable drawable, float scale) {
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        int intrinsicWidth2 = drawable.getIntrinsicWidth();
        int intrinsicHeight2 = drawable.getIntrinsicHeight();
        // Opacity -1 selects RGB_565, which has no alpha; any other opacity gets ARGB_8888 so
        // transparency survives.
        Bitmap createBitmap = Bitmap.createBitmap(intrinsicWidth2, intrinsicHeight2, drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(createBitmap);
        drawable.setBounds(0, 0, intrinsicWidth2, intrinsicHeight2);
        drawable.draw(canvas);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return new BitmapDrawable(Bitmap.createBitmap(createBitmap, 0, 0, intrinsicWidth, intrinsicHeight, matrix, true));
    }

    /**
     * Reads this app's own versionName, or null if the package manager cannot find the package.
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getApplicationInfo().packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return versionName;
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getApplicationInfo().packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return versionCode;
    }

    /**
     * Depth-first, pre-order list of all descendants: a nested ViewGroup is added before its
     * children, and parent itself is left out. Null only for a null parent; a parent with no
     * children gives an empty list.
     */
    private static ArrayList<View> collectChildViews(ViewGroup parent) {
        if (parent != null) {
            ArrayList<View> destViews = new ArrayList();
            for (int position = 0; position < parent.getChildCount(); position++) {
                View view = parent.getChildAt(position);
                if (view instanceof ViewGroup) {
                    destViews.add(view);
                    destViews.addAll(collectChildViews((ViewGroup) view));
                } else {
                    destViews.add(view);
                }
            }
            return destViews;
        }
        return null;
    }

    /**
     * True only if target lies somewhere below parent; passing parent as target gives false,
     * because the collected list excludes it.
     */
    public static boolean containsView(ViewGroup parent, View target) {
        if (parent == null || target == null) {
            return false;
        }
        ArrayList<View> destViews = collectChildViews(parent);
        if (destViews == null) {
            return false;
        }
        return destViews.contains(target);
    }

    public static String getLocalIpAddress() {
        String ipaddress = "127.0.0.1";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                Enumeration<InetAddress> enumIpAddr = ((NetworkInterface) en.nextElement()).getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        ipaddress = inetAddress.getHostAddress().toString();
                        if (Pattern.compile("^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$").matcher(ipaddress).matches()) {
                            return ipaddress;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // keep the last address found
        }
        return ipaddress;
    }

    /**
     * Reads, by reflection, the static int called name from the R inner class chosen by type. The
     * accepted types are layout, id, drawable, dime (for the dimen class) and string. Any other
     * type, an empty argument or a missing field returns 0, so ("color", "x") yields 0 without
     * throwing.
     */
    public static int getResourceId(String type, String name) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(name)) {
            return 0;
        }
        try {
            Class<?> clazz;
            if ("layout".equals(type)) {
                clazz = R.layout.class;
            } else if ("id".equals(type)) {
                clazz = R.id.class;
            } else if ("drawable".equals(type)) {
                clazz = R.drawable.class;
            } else if ("dime".equals(type)) {
                clazz = R.dimen.class;
            } else if ("string".equals(type)) {
                clazz = R.string.class;
            } else {
                return 0;
            }
            return clazz.getDeclaredField(name).getInt(null);
        } catch (SecurityException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (NoSuchFieldException e2) {
            ThrowableExtension.printStackTrace(e2);
        } catch (IllegalArgumentException e3) {
            ThrowableExtension.printStackTrace(e3);
        } catch (IllegalAccessException e4) {
            ThrowableExtension.printStackTrace(e4);
        }
        return 0;
    }

    /**
     * Joins all lines of a text asset with no separator, so lines a and b come back as ab. An
     * empty asset gives "", and a missing asset or read error gives null. The finally block closes
     * the reader, then the stream, on every path.
     */
    public static String readAssetText(Context mContext, String filename) {
        InputStreamReader inStream = null;
        BufferedReader buffreader = null;
        String line = "";
        String Result = "";
        try {
            inStream = new InputStreamReader(mContext.getResources().getAssets().open(filename));
            buffreader = new BufferedReader(inStream);
            while (true) {
                line = buffreader.readLine();
                if (line == null) {
                    break;
                }
                Result = new StringBuilder(String.valueOf(Result)).append(line).toString();
            }
            return Result;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        } finally {
            try {
                if (buffreader != null)
                    buffreader.close();
                if (inStream != null)
                    inStream.close();
            } catch (IOException e1) {
                ThrowableExtension.printStackTrace(e1);
            }
        }
    }

    /**
     * Only package names, in the package manager's order; a null list from it yields an empty
     * result.
     */
    public static ArrayList<String> getInstalledPackageNames(Context context) {
        List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
        ArrayList<String> apks = new ArrayList();
        if (infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                apks.add(infos.get(i).packageName);
            }
        }
        return apks;
    }

    /**
     * Opens the system installer on an APK. The permission calls make the file readable by all and
     * writable only by its owner: the second call clears write access for everyone, and the third
     * restores it for the owner. Any failure, including no activity to handle the intent, is only
     * printed.
     */
    public static void installApk(Context context, File file) {
        try {
            file.setReadable(true, false);
            file.setWritable(false, false);
            file.setWritable(true, true);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addFlags(268435456);
            if (android.os.Build.VERSION.SDK_INT > 23) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri packageURI=FileProvider.getUriForFile(context, context.getPackageName()+".providerFile",file);
                intent.setDataAndType(packageURI, "application/vnd.android.package-archive");
            }else {
                intent.setDataAndType(Uri.parse("file://"+file.getPath()), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Once true, detectTvDevice returns the cached tvDevice for the life of the process without
     * probing again.
     */
    private static boolean phoneChecked = false;
    private static boolean tvDevice;

    /**
     * 判断是否为Phone+
     * 1.MODE_UI ===>UI_MODE_TYPE_TELEVISION
     * 2.screen size < 10 inches
     * 3.cellPhone Cellular network
     * 4.is Charging
     */
    public static boolean detectTvDevice(Context context) {
        // Returns true only when the screen is under 10 inches, the phone type is not NONE and the
        // battery test passes. Each check runs only if the one before it passed.
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        LogUtil.i("check is phone  === isCheck  " + phoneChecked);
        LogUtil.i("    current mode type " + uiModeManager.getCurrentModeType());
        if (!phoneChecked) {
            tvDevice = uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
            boolean screenTest = false;
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                //inches
                double screenInches = Math.sqrt(Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2) + Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2));
                LogUtil.i("zack", "check is phone  screenInches : " + screenInches);
                screenTest = screenInches < 10;
            }
            /**
             * check mobile cellular network
             */
            boolean cellPhone = false;
            if (screenTest) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                cellPhone = telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
            }
            /**
             * check if charging
             */
            boolean isCharging = false;
            if (cellPhone) {
                // A null receiver just returns the last sticky battery broadcast, so nothing is
                // left registered.
                Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                if (batteryStatus != null) {
                    // Are we charging / charged?
                    int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                    boolean isFull = status == BatteryManager.BATTERY_STATUS_FULL;
                    // How are we charging?
                    int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                    boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
                    LogUtil.i("zack", String.format("check is phone x [%b] , acCharge [%b]", isFull, acCharge));
                    // Only a full battery on AC power fails; 50 percent on USB, or missing extras
                    // read as -1, pass.
                    isCharging = !isFull || !acCharge;
                }
            }
            tvDevice = screenTest && cellPhone && isCharging;
            phoneChecked = true;
        }
        LogUtil.i(" check is phone  " + tvDevice);
        return tvDevice;
    }


}
