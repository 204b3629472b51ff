/*
 * On/off switch built from an inflated layout, where isToggle is the state and true means on. The
 * knob mImgMove slides through a ViewPropertyAnimator to mImgLft's x when off and to mImgRight's x
 * when on. That animator exists only while the view is attached, so excuteMove does nothing before
 * attach or after detach. The state changes on click, on left/right D-pad keys, through
 * setToggleOn/setToggleOff, or through setFocus reading a Boolean from a SettingBean tag. After
 * attach, the first global layout snaps the knob into place with zero duration, because child x
 * positions are known only after layout.
 */
package com.brivelia.live.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.RelativeLayout;
import com.brivelia.live.setting.SettingBean;
import com.xw.app.main.R;

@SuppressLint("NewApi")
public class ToggleButton extends RelativeLayout implements View.OnClickListener,ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Starts on; click, keys, setToggleOn/Off and setFocus all write it.
     */
    private boolean isToggle = true;
    private ImageView mImgLft;
    private ImageView mImgRight;
    private ImageView mImgMove;
    /**
     * Set only through setFocus; excuteMove and onGlobalLayout redraw from this field, while
     * onFocusChanged uses the real focus value.
     */
    private boolean hasFocus = false;
    private static final int AIMATION_DURTION = 120;
    private RelativeLayout mRelativeToggleView;
    private ViewPropertyAnimator mAnimator;
    /**
     * When false, left and right keys pass straight to super without changing the state.
     */
    private boolean isResponseLRKey = true;
    private TextView mTextLift;
    private TextView mTextRight;

    public ToggleButton(Context context) {
        super(context);
        initView();
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setFocusable(true);
        setClickable(true);
        inflate(getContext(), R.layout.ly_toggle_button, this);
        mImgLft = (ImageView) findViewById(R.id.img_left);
        mImgRight = (ImageView) findViewById(R.id.img_right);
        mImgMove = (ImageView) findViewById(R.id.img_move);
        mRelativeToggleView = (RelativeLayout)findViewById(R.id.relative_toggle);
        mTextLift = (TextView)findViewById(R.id.text_left);
        mTextRight = (TextView)findViewById(R.id.text_right);
        // hasFocus() here is the View method, not the field, so the initial look follows the real
        // focus.
        changedImgViewState(hasFocus());
    }

    private OnToggleListener onToggleListener;

    public void setOnToggleListener(OnToggleListener toggleListener) {
        this.onToggleListener = toggleListener;
    }

    public void setToggleOn() {
        this.isToggle = true;
        changeViewState();
    }

    /**
     * Used by setToggleOn/Off: it updates only the texts, end images and background, and neither
     * moves the knob nor calls the listener.
     */
    private void changeViewState(){
        if(isToggle){
            mTextLift.setVisibility(View.VISIBLE);
            mTextRight.setVisibility(View.INVISIBLE);
            mImgLft.setVisibility(View.INVISIBLE);
            mImgRight.setVisibility(View.VISIBLE);
            mRelativeToggleView.setBackgroundResource(R.drawable.bg_set_open);
        }else{
            mTextLift.setVisibility(View.INVISIBLE);
            mTextRight.setVisibility(View.VISIBLE);
            mImgLft.setVisibility(View.VISIBLE);
            mImgRight.setVisibility(View.INVISIBLE);
            mRelativeToggleView.setBackgroundResource(R.drawable.bg_set_close);
        }
    }

    public void setToggleOff() {
        this.isToggle = false;
        changeViewState();
    }

    /**
     * When focused, both end images are hidden and the knob is shown; when unfocused, the end
     * image for the current state is shown (left when off, right when on) and the knob is hidden.
     */
    private void changedImgViewState(boolean hasFocus) {
        mRelativeToggleView.setSelected(hasFocus);
        mImgMove.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);

        if (!isToggle) {
            if (hasFocus) {
                mImgLft.setVisibility(View.INVISIBLE);
                mImgRight.setVisibility(View.INVISIBLE);
            } else {
                mImgLft.setVisibility(View.VISIBLE);
                mImgRight.setVisibility(View.INVISIBLE);
            }
            mRelativeToggleView.setBackgroundResource(R.drawable.bg_set_close);
            mTextLift.setVisibility(View.INVISIBLE);
            mTextRight.setVisibility(View.VISIBLE);
        } else {
            if (hasFocus) {
                mImgLft.setVisibility(View.INVISIBLE);
                mImgRight.setVisibility(View.INVISIBLE);
            } else {
                mImgLft.setVisibility(View.INVISIBLE);
                mImgRight.setVisibility(View.VISIBLE);
            }
            mRelativeToggleView.setBackgroundResource(R.drawable.bg_set_open);
            mTextLift.setVisibility(View.VISIBLE);
            mTextRight.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        changedImgViewState(gainFocus);
    }

    @Override
    public void onClick(View v) {
        // The state flips before the listener is called, so the listener gets the new value.
        isToggle = !isToggle;
        excuteMove(AIMATION_DURTION);
        if (onToggleListener != null) {
            onToggleListener.onToggleSatteChanged(this, isToggle);
        }
    }

    public void setIsResponseLRKey(boolean flag) {
        isResponseLRKey = flag;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Left only turns the switch off and right only turns it on; pressing toward the current
        // side does nothing. The return value is whatever super gives back, even when the state
        // changed.
        if (isResponseLRKey) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (isToggle) {
                        isToggle = !isToggle;
                        // Here the listener is notified before the slide starts, unlike onClick,
                        // where it is notified after.
                        if (onToggleListener != null) {
                            onToggleListener.onToggleSatteChanged(this, isToggle);
                        }
                        excuteMove(AIMATION_DURTION);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (!isToggle) {
                        isToggle = !isToggle;
                        if (onToggleListener != null) {
                            onToggleListener.onToggleSatteChanged(this, isToggle);
                        }
                        excuteMove(AIMATION_DURTION);
                    }
                    break;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Updates the stored focus look; when the tag is a SettingBean holding a Boolean, the state is
     * taken from it and the knob snaps there at once, while any other tag leaves the state
     * unchanged.
     */
    public void setFocus(boolean isFocus) {
        this.hasFocus = isFocus;
        changedImgViewState(hasFocus);

        if (getTag() != null && getTag() instanceof SettingBean) {
            SettingBean bean = (SettingBean) getTag();
            if(bean.value instanceof Boolean){
                isToggle = (Boolean)bean.value;
                excuteMove(0);
                return;
            }
        }
    }

    private void excuteMove(int durtion) {
        // Null before attach and after detach, so calls made then change nothing.
        if (mAnimator == null) return;
        // Cancelling stops a slide still heading to the old side; changedImgViewState then redraws
        // for the new state before the new slide starts.
        mAnimator.cancel();
        changedImgViewState(hasFocus);
        mAnimator.setDuration(durtion);
        if (!isToggle) {
            mAnimator.x(mImgLft.getX());
        }else {
            mAnimator.x(mImgRight.getX());
        }
        mAnimator.start();
        // Keeps the knob drawn above the end images it slides over.
        mImgMove.bringToFront();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try{
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
            clearAnimation();
            // With the animator dropped, excuteMove does nothing until onAttachedToWindow creates
            // a new one.
            mAnimator = null;
            clearFocus();
        }catch(Exception e){
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // animate() returns the knob's ViewPropertyAnimator, which excuteMove reuses for every
        // slide.
        mAnimator = mImgMove.animate();
        setOnClickListener(this);
        // Registers for one callback only, since onGlobalLayout removes the listener when it first
        // runs.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first makes this run once per attach, after the children have
        // their x positions.
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
        changedImgViewState(hasFocus);
        excuteMove(0);
    }

    public interface OnToggleListener {
        void onToggleSatteChanged(ToggleButton toggleView, boolean flag);
    }


}
