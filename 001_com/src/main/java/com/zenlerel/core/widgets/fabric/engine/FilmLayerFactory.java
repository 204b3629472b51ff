/*
 * Turns an integer drawable resource id into a FilmLayerWrapper. An optional delegate
 * LayerProcessor is asked first; if it has no answer, the class loads the drawable itself. It
 * reads the resource's TypedValue through a reflected AssetManager method and opens the file with
 * the reflected openNonAsset using the value's asset cookie. It then decodes the stream into a
 * bitmap, or reuses a bitmap that FabricCacheProxy already holds for that id. A static scratch
 * TypedValue is shared across all calls and guarded by mAccessLock.
 */
package com.zenlerel.core.widgets.fabric.engine;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.zenlerel.core.widgets.fabric.FabricCacheProxy;
import com.zenlerel.core.widgets.fabric.drawable.FilmLayerWrapper;
import com.zenlerel.core.widgets.fabric.drawable.LayerBitmapDrawable;
import com.zenlerel.core.widgets.fabric.drawable.LayerNinePatchDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FilmLayerFactory implements LayerProcessor {
    @Override
    public FilmLayerWrapper createLayer(int layerRes) {
        FilmLayerWrapper layer=null;
        // An id of 0 returns null straight away, and the delegate is never consulted.
        if (layerRes == 0) {
            return layer;
        }
        // The delegate's result wins, but a null from it falls through to the built-in loading
        // below.
        if (mLayerProcessor != null) {
            layer = mLayerProcessor.createLayer(layerRes);
            if (layer != null) {
                return layer;
            }
        }
        Drawable drawable=null;
        // The four reflection failures are only printed and leave drawable null, so createLayer
        // returns null. Resources.NotFoundException from getValue is unchecked, is not caught
        // here, and reaches the caller.
        try {
            drawable=getDrawable(mAssetManager,mContext,layerRes);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if (drawable != null) {
            layer = (FilmLayerWrapper) drawable;
        }
        return layer;
    }

    /**
     * Stays null when the single-argument constructor is used, which skips the delegate step.
     */
    protected LayerProcessor mLayerProcessor;
    protected Context mContext;
    public FilmLayerFactory(Context context) {
        this.mContext = context;
        // The context must be non-null, since getAssets is called at construction.
        mAssetManager=mContext.getAssets();
    }
    protected AssetManager mAssetManager;
    /**
     * Both constructors set mAssetManager, which createLayer passes to getDrawable.
     */
    public FilmLayerFactory(Context context, LayerProcessor process) {
        this.mLayerProcessor = process;
        this.mContext = context;
        mAssetManager=mContext.getAssets();
    }
    /*Drawable加载源码移植*/
    protected static TypedValue mTmpValue = new TypedValue();
    /**
     * Guards only the hand-off of mTmpValue, so that two threads never fill the same TypedValue at
     * once.
     */
    protected static final Object mAccessLock = new Object();
    public static Drawable getDrawable(AssetManager mAssetManager,Context context,int id) throws IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        Drawable d = null;
        TypedValue value;
        synchronized (mAccessLock) {
            // The first caller takes the shared instance and nulls the field, so a concurrent
            // caller allocates its own.
            value = mTmpValue;
            if (value == null) {
                value = new TypedValue();
            } else {
                mTmpValue = null;
            }
            getValue(mAssetManager,id, value, true);
        }
        // Loading runs outside the lock; the value is private to this call until it is handed
        // back.
        d =loadDrawable(mAssetManager,context,value, id);
        synchronized (mAccessLock) {
            // The borrowed value goes back only if the slot is still empty; otherwise it is
            // dropped.
            if (mTmpValue == null) {
                mTmpValue = value;
            }
        }
        return d;
    }
    public static Drawable loadDrawable(AssetManager mAssetManager,Context context,TypedValue value, int id) throws IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        Drawable dr;
        // With resolveRefs true in getValue, this is the path of the resolved file, not of a
        // reference.
        final String file = value.string.toString();
        Method openNonAsset=AssetManager.class.getDeclaredMethod("openNonAsset",int.class,String.class);
        openNonAsset.setAccessible(true);
        InputStream is = null;
        try {
            is = (InputStream) openNonAsset.invoke(mAssetManager,value.assetCookie, file);
            dr = createFromResourceStream(context.getResources(),value, is, file, null,id);
        }
        finally {
            // The stream is closed even when decoding throws; a failure to close is only printed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return dr;
    }
    /*通过反射调用AssetManager的隐藏方法getResourceValue*/
    public static void getValue(AssetManager mAssetManager,int resid, TypedValue outValue, boolean resolveRefs) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method getResourceValue = AssetManager.class.getDeclaredMethod("getResourceValue", int.class, int.class, TypedValue.class, boolean.class);
        getResourceValue.setAccessible(true);
        boolean found = (boolean) getResourceValue.invoke(mAssetManager,resid, 0, outValue, resolveRefs);
        // A false result becomes NotFoundException with the id in hex, e.g. id 2130837505 gives
        // "Resource ID #0x7f020001".
        if (!found) {
            throw new Resources.NotFoundException("Resource ID #0x" + Integer.toHexString(resid));
        }
    }
    public static Drawable createFromResourceStream(Resources res, TypedValue value, InputStream is, String srcName, BitmapFactory.Options opts,int id) throws IllegalAccessException, NoSuchFieldException {
        // A null stream yields a null drawable and no decoding.
        if (is == null) {
            return null;
        }

        Rect pad = new Rect();
        if (opts == null) opts = new BitmapFactory.Options();

        Class dmClass=null;
        dmClass=DisplayMetrics.class;
        DisplayMetrics dm=res.getDisplayMetrics();
        Field noncompatDensityDpi=dmClass.getField("noncompatDensityDpi");
        int noncompatDpi=noncompatDensityDpi.getInt(dm);
        // DENSITY_DEVICE is static, so the object passed to getInt is not used for the read.
        Field DENSITY_DEVICE=DisplayMetrics.class.getField("DENSITY_DEVICE");
        int deviceDensity=DENSITY_DEVICE.getInt(dmClass);
        opts.inScreenDensity=res==null?deviceDensity:noncompatDpi;
        Drawable dr = null;
        // A cached bitmap for this id skips decoding; in that case pad keeps its empty Rect.
        Bitmap bm = FabricCacheProxy.getFilmLayer(id);
        if(bm==null){
            bm = BitmapFactory.decodeResourceStream(res, value, is, pad, opts);
        }
        if (bm != null) {
            byte[] np = bm.getNinePatchChunk();
            // A missing or invalid chunk clears both np and pad, so drawableFromBitmap builds the
            // plain bitmap drawable.
            if (np == null || !NinePatch.isNinePatchChunk(np)) {
                np = null;
                pad = null;
            }

            dr = drawableFromBitmap(res, bm, np, pad, srcName);
        }
        return dr;
    }
    private static Drawable drawableFromBitmap(Resources res, Bitmap bm, byte[] np,
                                               Rect pad, String srcName) {

        // A non-null chunk here has already passed NinePatch.isNinePatchChunk.
        if (np != null) {
            return new LayerNinePatchDrawable(res, bm, np, pad, srcName);
        }

        return new LayerBitmapDrawable(res, bm);
    }

}
