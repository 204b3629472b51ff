/*
 * Shows a one-shot animated tips popup. showAtLocation picks one of four tip layouts from
 * mTipsFlag, collapses the background with zero-duration animators, and then runs a timed chain.
 * First the top line widens, then the tip background grows in width and height. When the height
 * animator ends, the tip images pop in; the handler hides them 4500 ms later and then shrinks the
 * background and line. When the line animator ends, the popup dismisses itself. The mOA* fields
 * always hold the latest animators, so cancelAnimator and dismiss can stop whatever stage is
 * running.
 */
package com.brivelia.dev.common.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brivelia.dev.common.util.ScreenParameter;
import com.xw.app.main.R;

import java.util.ArrayList;

public class TipsPop extends PopupWindow {
    public final static int FLAG_LIVE = 0;
    public final static int FLAG_LIVE_EPG = 1;
    public final static int FLAG_VIDEO_TV = 2;
    public final static int FLAG_VIDEO_FILM = 3;

    /**
     * Display time for the tip images in milliseconds; the hide message is posted this long plus
     * the 500 ms pop-in animation.
     */
    private static final int SHOW_TIPS_TIME = 4000;

    /**
     * Handler message codes; hideTipsImageView and showTipsImageView post the literal values 0 and
     * 1, which match these constants.
     */
    private static final int HIDE = 0;
    private static final int HIDE_BG = 1;

    private View mContentView;
    private Context mContext;

    private View mTipsBg;
    private ImageView mTopLine;
    private View mTipsOne;
    private View mTipsTwo;
    private View mTipsThree;
    private View mTipsFour;

    private View mShowTipsLayout;

    ObjectAnimator mOALine;
    private ObjectAnimator mOABgWidth;
    ObjectAnimator mOABgHeight;

    /**
     * mVWLine is created once in initView, while mVWBg is rebuilt on every setTips call for the
     * chosen layout.
     */
    private ViewWrapper mVWLine;
    private ViewWrapper mVWBg;

    private ArrayList<View> mTipsList = new ArrayList<View>();
    /**
     * Read only in setTips, so a new flag takes effect at the next showAtLocation.
     */
    private int mTipsFlag = FLAG_VIDEO_TV;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE:
                    hideTipsImageView();
                    break;
                case HIDE_BG:
                    hideBg();
                    break;

            }
        }
    };


    /**
     * Transparent, non-focusable and not dismissed by outside touches, so the popup overlays the
     * screen without taking key input.
     */
    public TipsPop(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = inflater.inflate(R.layout.ly_vst_tips, null);
        initView();
        this.setContentView(mContentView);
        this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        update();


    }

    public void setTipsFlag(int tipsFlag) {
        mTipsFlag = tipsFlag;
    }

    private void initView() {
        mTopLine = (ImageView) mContentView.findViewById(R.id.img_top_line);
        mTipsBg = mContentView.findViewById(R.id.rlayout_bottom);
        mTipsOne = mContentView.findViewById(R.id.rlayout_one);
        mTipsTwo = mContentView.findViewById(R.id.rlayout_two);
        mTipsThree = mContentView.findViewById(R.id.rlayout_three);
        mTipsFour = mContentView.findViewById(R.id.rlayout_four);
        mTipsList.add(mTipsOne);
        mTipsList.add(mTipsTwo);
        mTipsList.add(mTipsThree);
        mTipsList.add(mTipsFour);

        mVWLine = new ViewWrapper(mTopLine);

    }

    /**
     * Any flag outside the four constants falls back to the first layout, the same as FLAG_LIVE.
     */
    private void setTips() {
        switch (mTipsFlag) {
            case FLAG_LIVE:
                mShowTipsLayout = mTipsOne;
                break;
            case FLAG_LIVE_EPG:
                mShowTipsLayout = mTipsTwo;
                break;
            case FLAG_VIDEO_TV:
                mShowTipsLayout = mTipsThree;
                break;
            case FLAG_VIDEO_FILM:
                mShowTipsLayout = mTipsFour;
                break;
            default:
                mShowTipsLayout = mTipsOne;
                break;
        }

        mVWBg = new ViewWrapper(mShowTipsLayout);


        // Only the chosen layout stays visible; the others are GONE so they take no space in the
        // wrap-content popup.
        for (View tipsLayout : mTipsList) {
            if (tipsLayout.equals(mShowTipsLayout)) {
                tipsLayout.setVisibility(View.VISIBLE);
            } else {
                tipsLayout.setVisibility(View.GONE);
            }
        }
        // Image children are set INVISIBLE rather than GONE, so the layout keeps their space while
        // they wait for the pop-in animation.
        int childCount = ((ViewGroup) mShowTipsLayout).getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = ((ViewGroup) mShowTipsLayout).getChildAt(i);
            if (view != null && view instanceof ImageView) {
                view.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * The animators are given only an end value, so each one starts from the current property
     * value that resetBg just set. Timeline: the line widens from 0 to 800 ms, the background
     * width grows from 400 to 1200 ms, and its height grows from 1200 to 1800 ms.
     */
    private void showBg() {
        mOALine = ObjectAnimator.ofInt(mVWLine, "width", ScreenParameter.getFitSize(mContext, 360));
        mOALine.setDuration(800);
        mOALine.start();

        mOABgWidth = ObjectAnimator.ofInt(mVWBg, "width", ScreenParameter.getFitSize(mContext, 360));
        mOABgWidth.setDuration(800);
        mOABgWidth.setStartDelay(400);
        mOABgWidth.start();

        mOABgHeight = ObjectAnimator.ofInt(mVWBg, "height", ScreenParameter.getFitSize(mContext, 86));
        mOABgHeight.setDuration(600);
        mOABgHeight.setStartDelay(1200);
        mOABgHeight.start();
        // The images are revealed only when the height animation ends. The listener removes itself
        // in both the end and cancel cases, so a reused animator does not fire it again.
        mOABgHeight.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                mOABgHeight.removeAllListeners();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mOABgHeight.removeAllListeners();
                showTipsImageView();


            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });


    }

    final void showTipsImageView() {
        int childCount = ((ViewGroup) mShowTipsLayout).getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = ((ViewGroup) mShowTipsLayout).getChildAt(i);
            if (view != null && view instanceof ImageView) {
                showImageView(view);
            }
        }
        // Posts HIDE after 4500 ms, which is the 500 ms pop-in plus SHOW_TIPS_TIME.
        mHandler.sendEmptyMessageDelayed(0, SHOW_TIPS_TIME + 500);
    }

    final void hideTipsImageView() {
        int childCount = ((ViewGroup) mShowTipsLayout).getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = ((ViewGroup) mShowTipsLayout).getChildAt(i);
            if (view != null && view instanceof ImageView) {
                hideImageView(view);
            }
        }
        // Posts HIDE_BG after 500 ms, matching the shrink duration in hideImageView.
        mHandler.sendEmptyMessageDelayed(1, 500);

    }


    /**
     * Scales the view around its centre from 10% to full size while fading it in. setFillAfter
     * keeps the final frame after the animation ends.
     */
    private void showImageView(View view) {
        view.setVisibility(View.VISIBLE);
        view.clearAnimation();
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1f, 0.1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setFillAfter(true);
        animationSet.setDuration(500);
        view.setAnimation(animationSet);
        animationSet.start();
    }

    /**
     * The reverse of showImageView. Because of fill-after, the view stays at 10% scale and
     * transparent, but its visibility is left VISIBLE.
     */
    private void hideImageView(View view) {
        view.clearAnimation();
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.1f, 1f, 0.1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setFillAfter(true);
        animationSet.setDuration(500);
        view.setAnimation(animationSet);
        animationSet.start();
    }

    /**
     * Stops any show-stage animators and their listeners first. Then the collapse runs in reverse
     * order: height down to 6 from 0 to 500 ms, width to 0 from 500 to 1300 ms, and the line to 0
     * from 900 to 1700 ms.
     */
    final void hideBg() {
        cancelAnimator();

        mOABgHeight = ObjectAnimator.ofInt(mVWBg, "height", ScreenParameter.getFitSize(mContext, 6));
        mOABgHeight.setDuration(500);
        mOABgHeight.start();

        mOABgWidth = ObjectAnimator.ofInt(mVWBg, "width", ScreenParameter.getFitSize(mContext, 0));
        mOABgWidth.setDuration(800);
        mOABgWidth.setStartDelay(500);
        mOABgWidth.start();

        mOALine = ObjectAnimator.ofInt(mVWLine, "width", ScreenParameter.getFitSize(mContext, 0));
        mOALine.setDuration(800);
        mOALine.setStartDelay(900);
        mOALine.start();
        mOALine.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                mOALine.removeAllListeners();
            }

            // dismiss here is the overridden one below, so ending the collapse also clears pending
            // handler messages and resets the sizes.
            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    mOALine.removeAllListeners();
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });


    }

    /**
     * Zero-duration animators put the line and background into the collapsed state, width 0 and
     * height 6. That is the starting point both showBg and hideBg assume.
     */
    private void resetBg() {
        mOALine = ObjectAnimator.ofInt(mVWLine, "width", ScreenParameter.getFitSize(mContext, 0));
        mOALine.setDuration(0);
        mOALine.start();

        mOABgWidth = ObjectAnimator.ofInt(mVWBg, "width", ScreenParameter.getFitSize(mContext, 0));
        mOABgWidth.setDuration(0);
        mOABgWidth.start();

        mOABgHeight = ObjectAnimator.ofInt(mVWBg, "height", ScreenParameter.getFitSize(mContext, 6));
        mOABgHeight.setDuration(0);
        mOABgHeight.start();


    }

    /**
     * Removing the listeners after cancelling means these animators can no longer trigger the
     * image reveal or the self-dismiss.
     */
    private void cancelAnimator() {
        if (mOALine != null) {
            mOALine.cancel();
            mOALine.removeAllListeners();
        }
        if (mOABgWidth != null) {
            mOABgWidth.cancel();
            mOABgWidth.removeAllListeners();
        }
        if (mOABgHeight != null) {
            mOABgHeight.cancel();
            mOABgHeight.removeAllListeners();
        }
    }

    /**
     * The popup must be shown before setTips runs. setTips has to come before resetBg, because
     * resetBg and showBg animate the mVWBg that it creates.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            super.showAtLocation(parent, gravity, x, y);
            setTips();
            resetBg();
            showBg();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears queued HIDE and HIDE_BG messages so a dismissed popup does not restart the hide
     * chain. If dismiss runs before any show, mShowTipsLayout is null and the resulting exception
     * is caught and printed.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
            mHandler.removeCallbacksAndMessages(null);
            cancelAnimator();
            resetBg();
            int childCount = ((ViewGroup) mShowTipsLayout).getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = ((ViewGroup) mShowTipsLayout).getChildAt(i);
                if (view != null) {
                    view.clearAnimation();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }



}
