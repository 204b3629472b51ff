/*
 * Base class for overlay dialogs: a subclass supplies its view through layout() and fills it in
 * setContent(), and this class sizes and positions the window as percentages of the activity's
 * display, fades the view in on show and fades it out before closing. The constructor calls init()
 * and then layout(), reads the display size and prepares the window; onCreate later attaches the
 * view, makes the window transparent and calls setContent(). dismiss() only starts the exit
 * animation, and the real close happens in onAnimationEnd. show() and dismiss() do nothing once
 * the activity is finishing or destroyed.
 */
package com.zalranex.tv.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.zalranex.tv.ad.iface.ITvbActivity;
import com.zalranex.tv.animation.TvbAlphaAnimation;
import com.zalranex.tv.animation.TvbAnimation;
import com.zalranex.tv.utils.IManager;
import com.zalranex.tv.utils.PhoneInfoGetter;
import com.zalranex.tv.utils.TvbLog;
import com.zalranex.tv.utils.other.PhoneInfoHandler;

public abstract class TvbDialog extends Dialog implements
		DialogInterface.OnShowListener, ITvbActivity,
		Animation.AnimationListener {

	/**
	 * 布局,请勿用此进行show控制，此会多次重复设置布局、交给框架管理
	 */
	protected View view;
	/**
	 * A single animation instance serves both directions; enterAnim and exitAnim reset its alpha
	 * range before each use.
	 */
	private TvbAlphaAnimation animation;
	/**
	 * 日志TAG
	 */
	private static final String TAG = TvbDialog.class.getName();
	/**
	 * Read from the window in the constructor, changed in place by set() and onCreate, and written
	 * back through window.setAttributes each time.
	 */
	protected WindowManager.LayoutParams layoutParams;
	/**
	 * 窗口,所有窗口操作由该窗口操作、谨慎使用
	 */
	protected Window window;
	/**
	 * One percent of the display width and height in pixels, filled by setWH(); for example, a
	 * width of 1920 gives 19.2.
	 */
	protected float width, heigth;
	/**
	 * 设置相对于父窗体的屏幕宽高比例,1-100,默认50%
	 */
	private int widthPercent = 50, heigthPercent = 50;
	/**
	 * 当前窗体的X,Y坐标值
	 */
	private int x = -1, y = -1;
	/**
	 * 父组件的窗体的宽高
	 */
	protected int widthPixels, heightPixels;
	/**
	 * The top activity is captured once at construction, and isValidContext checks this activity,
	 * not whichever one is on top later.
	 */
	public Activity activity;

	protected IManager manager;

	@SuppressLint({ "InlinedApi", "NewApi" })
	public TvbDialog(IManager manager) {
		// Uses the fullscreen translucent theme only when the top activity is fullscreen.
		super(
				manager.getTopCreate(),
				PhoneInfoHandler.isFullScreen(manager.getTopCreate()) ? android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
						: android.R.style.Theme_Translucent_NoTitleBar);
		this.manager = manager;
		this.activity = manager.getTopCreate();
		// init() and layout() run inside the superclass constructor, before a subclass's field
		// initializers and constructor body, so they can only use state that already exists, such
		// as the outer instance's fields in WebDialog.Web.
		init();
		// 此处布局仅获取、期间最好实现时不要实相初始化布局内容
		view = layout();
		// A null layout aborts construction, so every later method can assume that view is set.
		if (view != null) {
			window = getWindow();
			layoutParams = window.getAttributes();
			// 设置软键盘的弹出方式:默认隐藏软键盘，布局随软键盘调整大小
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// This request works here because the content is set later, in onCreate, and
			// setContentView must follow it.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			animation = new TvbAlphaAnimation();
			// set() sizes the window from these pixel values and needs window and layoutParams as
			// well, so it must not be called from init() or layout(), where layoutParams is still
			// null.
			setWH();
		} else {
			throw new RuntimeException("view is null");
		}
	}

	/**
	 * 上键
	 */
	public void up() {
		TvbLog.e(TAG, "up");

	}

	/**
	 * 下键
	 */
	public void down() {
		TvbLog.e(TAG, "down");

	}

	/**
	 * 左键
	 */
	public void left() {
		TvbLog.e(TAG, "left");

	}

	/**
	 * 右键
	 */
	public void right() {
		TvbLog.e(TAG, "right");

	}

	/**
	 * 确认
	 */
	public void enter() {
		TvbLog.e(TAG, "enter");

	}

	/**
	 * 取消
	 */
	public void back() {
		// Closes only when a subclass returns true from isBackDismiss(), and even then through the
		// animated dismiss().
		if (isBackDismiss()) {
			dismiss();
		}
		TvbLog.e(TAG, "back");

	}

	/**
	 * 中心键
	 */
	public void center() {
		TvbLog.e(TAG, "center");

	}

	@Override
	public void onShow(DialogInterface dialog) {
		// 开启动画(一般控制状态，注意修改其监听Listener)
		if (view != null) {
			TvbAnimation a = enterAnim();
			if (a != null) {
				a.start(view);
			}
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Calls super.dismiss() rather than dismiss(), because the overridden dismiss() would see
		// the dialog still showing and start the exit animation again instead of closing.
		super.dismiss();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * 设置宽度(0-100),参见父组件
	 * 
	 * @param percentW
	 */
	public void setWidth(int percentW) {
		set(x, y, percentW, heigthPercent);
	}

	/**
	 * 设置高度(0-100),参见父组件
	 * 
	 * @param percentH
	 */
	public void setHeigth(int percentH) {
		set(x, y, widthPercent, percentH);
	}

	/**
	 * 设置宽度和高度(0-100),参见父组件
	 * 
	 * @param percentW
	 * @param percentH
	 */
	public void setWidthHeigth(int percentW, int percentH) {
		set(x, y, percentW, percentH);
	}

	/**
	 * 设置x坐标
	 * 
	 * @param x
	 */
	public void setX(int x) {
		set(x, y, widthPercent, heigthPercent);
	}

	/**
	 * 设置y坐标
	 * 
	 * @param y
	 */
	public void setY(int y) {
		set(x, y, widthPercent, heigthPercent);
	}

	/**
	 * 设置x和y坐标,-1为默认居中
	 * 
	 * @param x
	 * @param y
	 */
	public void setXY(int x, int y) {
		set(x, y, widthPercent, heigthPercent);
	}

	/**
	 * 设置界面内容,等同于oncreate
	 */
	public abstract void setContent();

	/**
	 * 窗体布局,返回View,不可为空
	 */
	public abstract View layout();

	protected void change() {

	}

	/**
	 * 初始化动作
	 */
	protected void init() {

	}

	/**
	 * 设置坐标和宽高比例,坐标小于0时居中,比例不在1-100时为100
	 */
	public void set(int x, int y, int percentW, int percentH) {
		TvbLog.e(TAG, "x=" + x + " y=" + y + " percentW=" + percentW
				+ " percentY=" + percentH);
		// Any negative coordinate is stored as -1, which set() reads as "centred".
		if (x < 0) {
			this.x = -1;
		} else {
			this.x = x;
		}
		if (y < 0) {
			this.y = -1;
		} else {
			this.y = y;
		}
		// A percent outside 1 to 100, including 0, becomes 100, meaning the full display size; for
		// example, set(-1, -1, 150, 40) gives full width and 40% height, centred.
		if (percentW <= 0 || percentW > 100) {
			widthPercent = 100;
		} else {
			widthPercent = percentW;
		}
		if (percentH <= 0 || percentH > 100) {
			heigthPercent = 100;
		} else {
			heigthPercent = percentH;
		}
		set();
	}

	/**
	 * 入场动画,返回null以不执行
	 */
	protected TvbAnimation enterAnim() {
		animation.setFromAlpha(0);
		animation.setToAlpha(1);
		return animation;
	}

	/**
	 * 退出动画,返回null以不执行
	 */
	protected TvbAnimation exitAnim() {
		animation.setFromAlpha(1);
		animation.setToAlpha(0);
		return animation;
	}

	private void setWH() {
		int[] islytion = PhoneInfoGetter.getDisplayMetrics(activity);
		widthPixels = islytion[0];
		heightPixels = islytion[1];
		// 强转float解决比例为1时为0问题。
		width = (float)(widthPixels) * 0.01f;
		heigth = (float)(heightPixels) * 0.01f;
	}

	@SuppressLint("NewApi")
	private void set() {
		// A value of exactly 100 uses the pixel size directly, avoiding float rounding. For
		// example, at 1920x1080 and 50%: w = (int)(19.2 * 50) = 960, h = 540, left = (1920 - 960)
		// >> 1 = 480, top = 270.
		int w = widthPercent == 100 ? widthPixels : (int) (width * widthPercent);
		int h = heigthPercent == 100 ? heightPixels : (int) (heigth * heigthPercent);
		layoutParams.width = w;
		layoutParams.height = h;
		int top = (heightPixels - h) >> 1;
		int left = (widthPixels - w) >> 1;
		TvbLog.e(TAG, "topY=" + top + "  leftX=" + left);
		// A given x is stored as an offset from the centred left edge: with left 480, x = 600
		// gives layoutParams.x = 120, while -1 keeps offset 0.
		if (x == -1) {
			layoutParams.x = 0;
		} else {
			layoutParams.x = x - left;
		}
		if (y == -1) {
			layoutParams.y = 0;
		} else {
			layoutParams.y = y - top;
		}
		window.setAttributes(layoutParams);
		change();
		TvbLog.e(TAG, "x=" + x + "  y=" + y);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(view);
		// Without dimming and with a transparent background, only the view itself draws over the
		// activity.
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		//设置背景透明是重要步骤
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Not cancelable, so the platform's back handling does not close the dialog; it closes
		// through back(), dismiss() or a key listener such as WebDialog's.
		setCancelable(false);
		// Unless a subclass intercepts input, touches outside the window and key focus pass to the
		// activity behind it.
		if(!isInterceptInput()){
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		}
		window.setAttributes(layoutParams);
		window.setAttributes(layoutParams);
		change();
		// Runs once, when show() first creates the dialog, after the view is attached.
		setContent();
		setOnShowListener(this);
	}

	@Override
	@Deprecated
	public void show() {
		// Does nothing when the activity is finishing or destroyed, or when the dialog is already
		// showing, so a repeated call has no effect.
		if (isValidContext() && !isShowing()) {
			super.show();
		}
	}
	
	@Override
	public void dismiss() {
		if (isValidContext() && isShowing()) {
			if (view == null) {
				super.dismiss();
			} else {
				TvbAnimation a = exitAnim();
				if (a == null) {
					super.dismiss();
				} else {
					// Stops any running enter animation before the exit animation starts on the
					// same view.
					view.clearAnimation();
					a.setAnimationListener(this);
					a.start(view);
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	/**
	 * 是否拦截输入,默认不拦截,子类可通过覆盖其进行修改
	 */
	protected boolean isInterceptInput(){
		return false;
	}
	/**
	 * 返回键是否能实现消失,默认false
	 */
	protected boolean isBackDismiss(){
		return false;
	}
	@SuppressLint("NewApi")
	private boolean isValidContext() {
		// Activity.isDestroyed exists only from API 17 on, so older versions check isFinishing
		// alone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (activity.isDestroyed() || activity.isFinishing()) {
				TvbLog.i("YXH", "Activity is invalid. isDestoryed-->"
						+ activity.isDestroyed() + " isFinishing-->"
						+ activity.isFinishing());
				return false;
			}
		} else {
			if (activity.isFinishing()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Lifecycle hooks from ITvbActivity are empty here, and subclasses may override them.
	 */
	@Override
	public void onDestroyed() {
	}

	@Override
	public void onStarted() {
	}

	@Override
	public void onStopped() {
	}

	@Override
	public void onResumed() {
	}

	@Override
	public void onPaused() {
	}
}
