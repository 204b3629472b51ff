package com.brivelia.dev.common.util;

import android.content.Context;

import dalvik.system.DexClassLoader;
import dalvik.system.DexFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads classes from a dex shipped in the assets as "<name>.dex": init copies it to the app's
 * files, loadClass makes an instance of a class in it (constructor (Context) or none). Without the
 * dex, loadClass returns null.
 */
public class StubDexLoader {

    private static final String TAG = "StubDexLoader";

    private final String dexName;
    private File dexFile;
    private ClassLoader classLoader;

    public StubDexLoader(String dexName) {
        this.dexName = dexName;
    }

    /** Lets a subclass load the dex's other classes before the main one is made. */
    protected void loadExtraClass(DexFile df, Context ctx) {
    }

    public void init(Context context) {
        File dir = context.getDir("dex", Context.MODE_PRIVATE);
        File file = new File(dir, dexName + ".dex");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(dexName + ".dex");
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            dexFile = file;
        } catch (Exception e) {
            LogUtil.e(TAG, "no dex " + dexName + ": " + e);
            dexFile = null;
        } finally {
            WelcomeUtils.closeIO(in);
            WelcomeUtils.closeIO(out);
        }
    }

    public Object loadClass(Context context, String className) {
        if (dexFile == null) {
            return null;
        }
        try {
            if (classLoader == null) {
                File odex = context.getDir("odex", Context.MODE_PRIVATE);
                DexFile df = DexFile.loadDex(dexFile.getAbsolutePath(),
                        new File(odex, dexName + ".odex").getAbsolutePath(), 0);
                loadExtraClass(df, context);
                classLoader = new DexClassLoader(dexFile.getAbsolutePath(), odex.getAbsolutePath(), null,
                        context.getClassLoader());
            }
            Class<?> cls = classLoader.loadClass(className);
            try {
                return cls.getConstructor(Context.class).newInstance(context);
            } catch (NoSuchMethodException e) {
                return cls.newInstance();
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "load " + className + ": " + e);
            return null;
        }
    }
}
