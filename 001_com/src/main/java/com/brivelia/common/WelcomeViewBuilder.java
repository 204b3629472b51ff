/*
 * Shows a full-screen splash image inside a parent view and keeps a copy of the remote image on
 * disk for later launches. build() attaches the ImageView, shows the bitmap saved earlier under
 * the save name (or a bundled drawable if none decodes), then calls onLoadCompleted. loadImage()
 * fetches an image through Glide and savePicture() writes it as a PNG to the path from
 * getSavePath(), recording its URL in the "home" preferences. autoDismiss() fades the view out,
 * detaches it and calls onDismiss. setSaveName() must be called before build().
 */
package com.brivelia.common;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.Utils;

import java.io.File;
import java.io.FileOutputStream;

public class WelcomeViewBuilder {
    private static final long DURATION_SHOW = 2500;
    private static final long MINUTE_UNIT = 60 * 1000;
    private static final long DURATION_LOADIMAGE = 10000;
    private ViewGroup parent;
    private ImageView imageView;
    private String url;
    private OnShowListener mOnShowListener;
    private String saveName;

    private String smallPageUrl;
    //私有数据存储
    public static final String PREFER_HOME = "home";
    public static final String PREFER_HOME_WELCOME = "home_welcome.png";
    public static final String PREFER_HOME_SHOPCHANNELVID = "shop_channel_vid";

    /**
     * Callbacks to the caller: onLoadCompleted fires at the end of build() once an image is
     * chosen, and onDismiss fires after the fade-out ends and the view is removed.
     */
    public interface OnShowListener {
        void onLoadCompleted();

        void onDismiss();
    }

    /**
     * 添加欢迎图片
     *
     * @param parent    根视图
     * @param imageView 展示ImageView
     */
    public WelcomeViewBuilder(ViewGroup parent, ImageView imageView) {
        this.parent = parent;
        this.imageView = imageView;
    }

    public WelcomeViewBuilder setUrl(String url, String smallPageUrl) {
        this.url = url;
        this.smallPageUrl = smallPageUrl;
        return this;
    }

    public WelcomeViewBuilder setOnShowListener(OnShowListener onShowListener) {
        this.mOnShowListener = onShowListener;
        return this;
    }

    public WelcomeViewBuilder setSaveName(String name) {
        this.saveName = name;
        return this;
    }

    /**
     * Returns null instead of this when the save name is null or empty, so a caller must check the
     * result before chaining further calls.
     */
    public WelcomeViewBuilder build() {
        if (TextUtils.isEmpty(saveName)) {
            return null;
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Adds the view only when it has no parent yet, because ViewGroup.addView throws for a
        // view that is already attached; this lets build() run again on the same view.
        if (parent != null && imageView.getParent() == null) {
            parent.addView(imageView,
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        String path = getSavePath(imageView.getContext(), saveName);
        // decodeFile yields null when the file is missing or unreadable, for example on a first
        // launch before any loadImage() has saved an image, and the bundled drawable is used
        // instead.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);

        } else if (Utils.isExcellentDevice(imageView.getContext())) {
            imageView.setImageResource(R.drawable.vst_live_start);
        } else {
            imageView.setImageResource(R.drawable.vst_live_start);
        }
        if (mOnShowListener != null) {
            mOnShowListener.onLoadCompleted();
        }
        return this;
    }

    public void loadImage() {

        // Picks the URL: smallPageUrl by default, but the full url on a device that
        // Utils.isExcellentDevice accepts.
        String url2 = smallPageUrl;
        if (Utils.isExcellentDevice(imageView.getContext())) {
            url2 = url;
        }
        // A final copy is needed so the anonymous Glide target can capture it and store it
        // alongside the file.
        final String url = url2;

        Glide.with(imageView.getContext()).load(url2).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                // Only writes to disk; the view on screen is not changed, so the new image appears
                // on the next build().
                savePicture(imageView.getContext(), saveName, bitmap, url);
            }
        });

    }

    /**
     * Static form for callers without a builder: the given url is saved under saveName, and
     * imageView only supplies the Context.
     */
    public static void loadImage(final String url, final String saveName, final ImageView imageView) {

        Glide.with(imageView.getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                savePicture(imageView.getContext(), saveName, bitmap, url);
            }
        });

    }


    public WelcomeViewBuilder autoDismiss() {
        // Fades alpha from 1 to 0 over 800 ms, easing in and out.
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "alpha", 1, 0);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(800);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the drawable before removal so the view stops holding the bitmap.
                imageView.setImageResource(0);
                if (parent != null) parent.removeView(imageView);

                if (mOnShowListener != null) {
                    mOnShowListener.onDismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
        return this;
    }

    /**
     * Does nothing for a null bitmap. Any exception is printed and swallowed, and the stream is
     * always closed in finally.
     */
    public static void savePicture(Context context, String fileName, Bitmap bitmap, String url) {
        FileOutputStream fileOutputStream = null;
        // 获取文件存储路径
        String path = getSavePath(context, fileName);
        if (null != bitmap) {
            // 保存为PNG类型的文件
            try {
                fileOutputStream = new FileOutputStream(path);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                SharedPreferences sp = context.getSharedPreferences(PREFER_HOME, Context.MODE_PRIVATE);

                // Stores the URL under the file name as key, recording which URL the cached file
                // came from; commit writes synchronously.
                sp.edit().putString(fileName, url).commit();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utils.closeIO(fileOutputStream);
            }
        }
    }

    /**
     * Builds "<cache dir>/picture/<fileName>" and creates the picture folder if missing. For
     * example, a save name of "home_welcome.png" gives ".../cache/picture/home_welcome.png".
     */
    public static String getSavePath(Context context, String fileName) {
        // 获取文件存储路径
        String dir = context.getCacheDir() + "/picture/";
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        String path = dir + fileName;
        LogUtil.d("big", "path-->" + path);
        return path;
    }

}
