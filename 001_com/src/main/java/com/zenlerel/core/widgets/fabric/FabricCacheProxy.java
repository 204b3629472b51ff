/*
 * Caches bitmaps by int key in one static map of soft references, so the garbage collector may
 * reclaim them when memory runs low. saveFilmLayer stores an entry, and getFilmLayer returns the
 * bitmap or null, pruning any entry whose bitmap was already cleared.
 */
package com.zenlerel.core.widgets.fabric;

import android.graphics.Bitmap;
import android.util.SparseArray;

import java.lang.ref.SoftReference;

/**
 * 底片Bitmap的缓存代理类，以软引用持有底片，
 * 被GC回收后在下次读取时从缓存中移除。
 */
public class FabricCacheProxy {
    private static SparseArray<SoftReference<Bitmap>> drawables = new SparseArray<>();

    /**
     * 把某一层的Bitmap推入缓存
     *
     * @param filmKey          底片的Key
     * @param filmLayerDrawble 某一层的底片本身
     */
    public static void saveFilmLayer(int filmKey, Bitmap filmLayerDrawble) {
        SoftReference<Bitmap> soft = new SoftReference<>(filmLayerDrawble);
        // A second save under the same key replaces the earlier reference.
        drawables.put(filmKey, soft);
    }

    /**
     * 通过底片的Key来索取底片本身
     *
     * @param filmKey 底片的Key
     * @return 底片本身，如果已被回收则返回null
     */
    public static Bitmap getFilmLayer(int filmKey) {
        SoftReference<Bitmap> soft = drawables.get(filmKey);
        Bitmap filmLayerDrawable = null;
        if (soft != null) {
            filmLayerDrawable = soft.get();
            if (filmLayerDrawable == null) {
                drawables.remove(filmKey);
            }
        }
        return filmLayerDrawable;
    }
}
