/*
 * Popup that shows one of four hint layouts, chosen by mTipsFlag, through an animated open, hold
 * and close sequence. showAtLocation picks and reveals the layout, snaps the top line and
 * background to their collapsed size, then starts the open animators. When the background height
 * animation ends, the image children pop in and a HIDE message is scheduled. HIDE shrinks the
 * images and schedules HIDE_BG, which collapses the background and then the line, and dismisses
 * the popup when the line animation ends. The animators and the handler are shared state;
 * cancelAnimator and dismiss clear them so an interrupted sequence does not carry on.
 */
package com.brivelia.live.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.dev.common.widget.ViewWrapper;
import com.xw.app.main.R;

import java.util.ArrayList;

public class TipsPop extends PopupWindow {

    private View mContentView;
    private Context mContext;

    private View mTipsOne;
    private View mTipsTwo;
    private View mTipsThree;
    private View mTipsFour;
    private View mShowTipsLayout;
    private View mTipsBg;
    private ImageView mTopLine;

    /**
     * Holds the four layouts so setTips can show the chosen one and hide the rest; the order does
     * not matter.
     */
    private ArrayList<View> mTipsList = new ArrayList<View>();

    /**
     * Flag values map to layouts one through four in order; setTips falls back to layout one for
     * any other value.
     */
    public final static int FLAG_LIVE = 0;
    public final static int FLAG_LIVE_EPG = 1;
    public final static int FLAG_VIDEO_TV = 2;
    public final static int FLAG_VIDEO_FILM = 3;

    /**
     * setTipsFlag takes effect only at the next showAtLocation, because the layout is chosen in
     * setTips.
     */
    private int mTipsFlag = FLAG_VIDEO_TV;

    /**
     * ObjectAnimator targets the "width" and "height" properties of these wrappers; mVWLine is
     * built once, while mVWBg is rebuilt on each show.
     */
    private ViewWrapper mVWBg;
    private ViewWrapper mVWLine;

    /**
     * Hold time in ms; showTipsImageView adds 500 ms for the pop-in, so HIDE fires 4500 ms after
     * the images start appearing.
     */
    private static final int SHOW_TIPS_TIME = 4000;
    private static final int HIDE = 0;
    private static final int HIDE_BG = 1;

    public void setTipsFlag(int flag) {
        mTipsFlag = flag;
    }

    public TipsPop(Context context) {
        super(context);

        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, and WRAP_CONTENT below sizes the popup to this content.
        mContentView = inflater.inflate(R.layout.ly_vst_tips, null);

        initView();

        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup neither takes focus nor reacts to outside touches, so the screen beneath keeps
        // handling input while the hint shows.
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        update();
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

    private void setTips() {
        //base tip image view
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
        // A new wrapper is made each show so the background animators resize the layout just
        // chosen.
        mVWBg = new ViewWrapper(mShowTipsLayout);

        // View.equals is identity here, so exactly the chosen layout becomes visible and the
        // others are GONE.
        for (View tipView : mTipsList) {
            if (tipView.equals(mShowTipsLayout))
                tipView.setVisibility(View.VISIBLE);
            else
                tipView.setVisibility(View.GONE);
        }

        // image tip UI setting
        int count = ((ViewGroup) mShowTipsLayout).getChildCount();
        // Image children start INVISIBLE so they can pop in after the background has expanded;
        // other children stay as laid out. The cast requires every tip layout to be a ViewGroup.
        for (int i = 0; i < count; i++) {
            View child = ((ViewGroup) mShowTipsLayout).getChildAt(i);
            if (child != null && child instanceof ImageView) {
                child.setVisibility(View.INVISIBLE);
            }

        }
    }

    ObjectAnimator mOALine;
    private ObjectAnimator mOABgWidth;
    ObjectAnimator mOABgHeight;

    private void showBg() {
        // Open timeline: the line grows over 0–800 ms, the background widens over 400–1200 ms,
        // then its height grows over 1200–1800 ms; targets are the fit sizes 360 and 86.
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
        // The listener is added after start(), which works because the 1200 ms delay means the
        // animation cannot have ended yet.
        mOABgHeight.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

                // Removing the listener first keeps this callback from running again if the
                // animator is reused or cancelled.
                mOABgHeight.removeAllListeners();
                showTipsImageView();

            }

            @Override
            public void onAnimationCancel(Animator animator) {
                mOABgHeight.removeAllListeners();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    final void showTipsImageView() {
        int count = ((ViewGroup) mShowTipsLayout).getChildCount();
        for (int i = 0; i < count; i++) {
            View child = ((ViewGroup) mShowTipsLayout).getChildAt(i);
            if (child != null && child instanceof ImageView) {
                showImageView(child);
            }
        }

        // Starts the hold phase; the delay covers the 500 ms pop-in plus the 4000 ms display time.
        mHandler.sendEmptyMessageDelayed(HIDE, SHOW_TIPS_TIME + 500);
    }

    final void hideTipsImageView() {
        int count = ((ViewGroup) mShowTipsLayout).getChildCount();
        for (int i = 0; i < count; i++) {
            View child = ((ViewGroup) mShowTipsLayout).getChildAt(i);
            if (child != null && child instanceof ImageView) {
                hideImageView(child);
            }
        }

        // Waits out the 500 ms shrink of the images before collapsing the background.
        mHandler.sendEmptyMessageDelayed(HIDE_BG, 500);
    }

    private void showImageView(View view) {
        view.setVisibility(View.VISIBLE);
        // Clearing any previous animation makes the pop-in always start from 10% scale and zero
        // alpha.
        view.clearAnimation();

        AlphaAnimation aAnimation = new AlphaAnimation(0, 1);
        // Scales from 10% to full size around the view's center while fading in; fillAfter keeps
        // the final state.
        ScaleAnimation sAnimation = new ScaleAnimation(0.1f, 1, 0.1f, 1,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(aAnimation);
        animationSet.addAnimation(sAnimation);
        animationSet.setFillAfter(true);
        animationSet.setDuration(500);
        view.setAnimation(animationSet);
        animationSet.start();
    }

    /**
     * Visibility is left unchanged; fillAfter keeps the image shrunk and transparent until dismiss
     * clears the animation.
     */
    private void hideImageView(View view) {
        view.clearAnimation();

        AlphaAnimation aAnimation = new AlphaAnimation(1, 0);
        ScaleAnimation sAnimation = new ScaleAnimation(1, 0.1f, 1, 0.1f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(aAnimation);
        animationSet.addAnimation(sAnimation);
        animationSet.setFillAfter(true);
        animationSet.setDuration(500);
        view.setAnimation(animationSet);
        animationSet.start();

    }

    /**
     * Cancelling first stops any open animator and detaches its listener, so showTipsImageView
     * cannot start mid-close. Close timeline: height to 6 over 0–500 ms, width to 0 over 500–1300
     * ms, line to 0 over 900–1700 ms, then dismiss.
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
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mOALine.removeAllListeners();
                // dismiss also cancels the animators and resets sizes, ready for the next show.
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                mOALine.removeAllListeners();

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Zero-duration animators snap to the collapsed state at once: line width 0, background width
     * 0 and height 6 fit units, the same end point as hideBg.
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
     * Stops each animator created so far and detaches its listeners, so no completion callback
     * starts a later phase.
     */
    private void cancelAnimator()
    {
        if (mOALine != null)
        {
            mOALine.cancel();
            mOALine.removeAllListeners();
        }
        if (mOABgWidth != null)
        {
            mOABgWidth.cancel();
            mOABgWidth.removeAllListeners();
        }
        if (mOABgHeight != null)
        {
            mOABgHeight.cancel();
            mOABgHeight.removeAllListeners();
        }
    }

    /**
     * The order is required: setTips creates mVWBg, which resetBg and showBg both animate, and
     * resetBg collapses the layout so the open animation starts from the same size each time.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        setTips();
        resetBg();
        showBg();
    }

    /**
     * Runs HIDE and HIDE_BG on the looper of the thread that built the popup; the default Handler
     * constructor binds to that thread's looper.
     */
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

    @Override
    public void dismiss() {
        super.dismiss();

        // Drops pending HIDE and HIDE_BG messages so a dismissed popup is not animated again.
        // The reset below is skipped when showAtLocation has not yet set mShowTipsLayout.
        mHandler.removeCallbacksAndMessages(null);
        cancelAnimator();
        if (mShowTipsLayout == null) {
            return;
        }
        // Returns the sizes to the collapsed state so the next show starts from a known size.
        resetBg();

        // Clears the fillAfter transforms left by hideImageView, so setTips can reuse the children
        // next time.
        int count = ((ViewGroup) mShowTipsLayout).getChildCount();
        for (int i = 0; i < count; i++) {
            View child = ((ViewGroup) mShowTipsLayout).getChildAt(i);
            if (child != null) {
                child.clearAnimation();
            }
        }
    }
}
