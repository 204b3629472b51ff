/*
 * Runs the user login screen: depending on LoginBiz.isLogin() it shows either the password and
 * Weixin QR login views or the user info view, and it switches between them on login and logout.
 * LoginBiz reports results through mOnLoginDataListener, which forwards them to mHandler or
 * MainHandler so the view changes happen on the main thread. For QR login and binding, a hidden
 * WebView loads the address from LoginUtils. Each finished page sends its HTML to
 * InJavaScriptLocalObj, which extracts the QR image address and has mHandler display it. A later
 * redirect whose URL holds "code=" is handed to LoginBiz, either to log in or to bind the account.
 */
package com.brivelia.live.user;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brivelia.autofitviews.EditText;
import com.brivelia.common.module.UserInfo;
import com.brivelia.dev.common.http.MainHandler;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.dev.common.util.BackgroundExecutor;
import com.brivelia.dev.common.widget.Toast;
import com.brivelia.live.R;
import com.brivelia.live.base.BaseFrag;
import com.brivelia.dev.common.util.AssetUtils;
import com.brivelia.live.widget.FrameLayout;

/**
 * 登录界面
 */
@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
@TargetApi(14)
public class LoginFrag extends BaseFrag {

    // Lifetime of a fetched QR code: 3 * 60 * 1000 = 180000 ms. requestWeixinQrCode fetches a new
    // one only when more time than this has passed since mLastGetWxCodeTime.
    private static final int WEIXIN_QR_TIMEOUT = 3 * 60 * 1000;

    static final String TAG = LoginFrag.class.getSimpleName();

    // 普通登陆view
    private ViewGroup mLoginLayout;
    // 微信登陆view
    private ViewGroup mWeixinLayout;
    // Holds the last validation message that login() wrote into mLoginMsg.
    private String mErrorMsg;
    // Created in onCreateView with mOnLoginDataListener attached, and released in onDestroy.
    LoginBiz mLoginBiz;
    Context mContext;
    EditText mEtUser;
    private EditText mEtPass;
    // 保存密码图标
    private ImageView mRememberMsg;
    // 登陆提示信息
    TextView mLoginMsg;
    // 登陆按钮
    private Button mLoginPostBtn;
    private TextView mHintOfPwd;

    // 获得焦点的view
    private ViewGroup mFocusView;
    // Screen position of mFragRootView, taken in onActivityCreated; moveFocusView subtracts it to
    // turn window coordinates into positions relative to the root.
    private int mRootX;
    private int mRootY;

    /**
     * 用户信息集合view
     */
    private ViewGroup mLayoutOfInfo;
    // uid
    private TextView mTvUid;
    // 用户 id
    private TextView mTvUserId;
    // 昵称
    private TextView mTvUserName;
    // 邮箱
    private TextView mTvUserEmail;

    // 用户ICon
    ImageView mUserIcon;

    // 退出登陆按钮
    Button mLogoutPostBtn;

    // Receives the loaded avatar bitmap, or null after logout.
    private LoginFragListener mOnLoginFragListener;

    /**
     * 微信绑定对话框布局
     */
    private ViewGroup mBindWeixinLayout;
    /**
     * 绑定微信的结果提示
     */
    private BindResultNotice mBindWechatNotice = null;

    // mWeixinImg and mWeixinWaitingWindow point into whichever QR layout was set up last, the
    // login screen's or the bind dialog's; each initializer nulls the other layout field so that
    // switching back looks the views up again.
    ImageView mWeixinImg;
    // QR image address parsed from the login page; reused while mLastGetWxCodeTime is still within
    // WEIXIN_QR_TIMEOUT.
    String mWeixinCodeUrl;
    WebView mWebView;

    // Keeps one code= redirect from being handled twice; each requestWeixinQrCode call resets it.
    boolean mWexinCodeScanSuccess = false;
    private boolean mBindWexinSuccess = false;

    // Time the QR image last loaded from the network. The starting value 0 and the value -1, set
    // after a scan or a Weixin login result, both make now minus this exceed 180000, so the next
    // request fetches a new code.
    long mLastGetWxCodeTime = 0;

    // While true, moveFocusView uses a 100 ms animation and makes the view visible only when the
    // animation ends.
    private boolean mIsFirst = true;

    // Result code set on the host activity after a login when its intent carries the "tmp" extra.
    private static final int RESULT_OK = 1;

    private static final int SUCCESS_FALG = 0;
    private static final int FAIL_FLAG = 1;

    // 获取html代码成功
    public static final int MSG_GET_HTML_SUCCESS = 2;

    // 登录成功、失败结果
    public static final int MSG_LOGIN_RESULT = 1;

    public static final int MSG_WEIXIN_LOGIN_SUCCESS = 3;

    // 绑定微信提示布局
    private ViewGroup mBindWeixinNoticeLayout;
    Button mUserInfoBindWeixinBtn;

    DisplayImageOptions mImageLoaderOption = null;

    private TextView mWeixinTip;

    View mWeixinWaitingWindow;

    // Set when the bind button opens the QR dialog; the button key listener and the bind button
    // click check it to decide whether to close the dialog.
    boolean mIsShowingQrCode = false;

    FrameLayout mFragRootView;

    private ViewStub mViewLogin;
    private ViewStub mViewShow;
    // Set before a view switch so the next one-shot global layout listener moves focus to the
    // first control; the listener clears it after use.
    boolean mNeedLockFocus = false;

    private View mViewBarcode;

    private ViewGroup mLayoutOfLogin;

    /**
     * 登录相关结果回调
     */
    private LoginDataListener mOnLoginDataListener = new LoginDataListener() {

        @Override
        public void onLoginResponse(boolean success) {

            LogUtil.d(TAG, "onLoginResponse + success=" + success);

            // Dropping a pending result first means only the latest login outcome is handled; the
            // boolean is boxed into obj and unboxed in handleMessage.
            mHandler.removeMessages(MSG_LOGIN_RESULT);
            mHandler.sendMessage(mHandler.obtainMessage(MSG_LOGIN_RESULT, success));
        }

        @Override
        public void onBindWeChatResponse(final boolean success, String mesage) {

            // The callback may arrive off the main thread, so all view work is posted to it.
            MainHandler.post(new Runnable() {

                @Override
                public void run() {
                    closeBindWeixinDialog();
                    String bindSuc = getResources().getString(R.string.user_bind_success);
                    // After a successful bind, the bind button and notice are hidden and focus is
                    // moved again once the layout settles.
                    if (success) {// 绑定成功执行的操作
                        mNeedLockFocus = true;
                        addUserInfoLayoutListener();
                        initBindWeixinNoticeLayout(false);
                    }

                    showBindWechatResultNotice(success);

                }
            });
        }

        @Override
        public void onGetVeriyCodeResponse(final boolean success, String message) {

        }

        public void onCheckVeriyCodeResponse(final boolean success, String message) {

        }

        public void onRegisterUserResponse(final boolean success, String message) {

        }

        @Override
        public void onGetFastLoginQrCode(Bitmap bitmap) {
            LogUtil.d(TAG, "onGetFastLoginQrCode + bitmap=" + bitmap);
        }

        @Override
        public void onWeiXinLoginResponse(boolean success) {

            LogUtil.d(TAG, "onWeiXinLoginResponse + success=" + success);

            // Any Weixin login result makes the cached QR code stale, so the next request fetches
            // a new one.
            mLastGetWxCodeTime = -1;
            if (success) {
                mHandler.removeMessages(MSG_WEIXIN_LOGIN_SUCCESS);
                mHandler.sendEmptyMessage(MSG_WEIXIN_LOGIN_SUCCESS);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_LOGIN_RESULT:
                    // obj is always the Boolean sent by onLoginResponse.
                    boolean success = ((Boolean) msg.obj).booleanValue();
                    mLoginMsg.setVisibility(View.INVISIBLE);
                    if (success) {
                        onLoginSuccess(LoginMessageBuilder.build(mLoginBiz.getUserName(), mLoginBiz.getNickName()).toString());
                    } else {
                        // Uses the message from LoginBiz's login result when there is one, and the
                        // default failure text when it is null or empty.
                        String message = null;
                        if (mLoginBiz.getLoginResult() != null) {
                            message = mLoginBiz.getLoginResult().getMessage();
                        }

                        Toast.makeText(mContext, TextUtils.isEmpty(message) ? "很抱歉，登录失败！" : message).show();
                    }

                    break;

                case MSG_GET_HTML_SUCCESS:
                    LogUtil.d(TAG, "mWeixinCodeUrl=" + mWeixinCodeUrl);
                    // true means the cached address was reused, so the timestamp is left alone and
                    // the original expiry still counts.
                    final boolean fromCache = ((Boolean) msg.obj).booleanValue();
                    mWeixinWaitingWindow.setVisibility(View.GONE);
                    mWeixinImg.setVisibility(View.VISIBLE);

                    // mImageLoaderOption turns off memory and disk caching, so the image is
                    // downloaded on every display.
                    ImageLoader.getInstance().displayImage(mWeixinCodeUrl, mWeixinImg, mImageLoaderOption,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap
                                        loadedBitmap) {
                                    // Only a fresh load restarts the 180000 ms expiry window.
                                    if (fromCache == false) {
                                        mLastGetWxCodeTime = System.currentTimeMillis();
                                    }
                                }
                            });
                    break;

                case MSG_WEIXIN_LOGIN_SUCCESS:
                    LogUtil.d(TAG, "login----------------  success ");
                    onLoginSuccess("登录成功");
                    break;
            }
        }
    };


    // Used by the logout and bind buttons. Any key-down while the QR dialog is marked open closes
    // it and is consumed; otherwise Back finishes the activity, and other keys pass through by
    // returning false.
    private View.OnKeyListener mBtnOnKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (mIsShowingQrCode) {
                    closeBindWeixinDialog();
                    mIsShowingQrCode = false;
                    return true;
                }
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    getActivity().finish();
                    return true;
                }
            }
            return false;
        }
    };

    // Resizes the first child of mFocusView, the focus image, to match the target view; mFocusView
    // must be non-null.
    public void initFocusView(View child) {
        View focusImg = mFocusView.getChildAt(0);
        ViewGroup.LayoutParams lp = focusImg.getLayoutParams();
        lp.width = child.getWidth();
        lp.height = child.getHeight();
        focusImg.setLayoutParams(lp);
    }

    // Turns an absolute target into a container position. For example, with left 300 and the focus
    // image at x 20, the container is moved to 280 minus mRootX, so the image lands at 300.
    public void moveFocusView(int width, int height, int left, int top, int duration) {
        if (mFocusView != null) {
            View focusImg = mFocusView.getChildAt(0);
            int curLeft = (int) (left - focusImg.getX());
            int curTop = (int) (top - focusImg.getY());
            moveFocusView(mFocusView, width, height, curLeft, curTop, duration);
        }
    }

    // The focus image is resized only when mFocusView exists; location is in window coordinates.
    public void moveFocusView(View view, int duration) {
        if (view != null) {
            if (mFocusView != null) {
                initFocusView(view);
            }
            int[] location = new int[2];
            view.getLocationInWindow(location);
            moveFocusView(view.getWidth(), view.getHeight(), location[0], location[1], duration);
        }
    }

    // Animates the view to positions relative to the root; the mIsFirst path shows the view only
    // after a short 100 ms move.
    public void moveFocusView(final View view, int width, int height, int left, int top, int duration) {
        ViewPropertyAnimator animator = view.animate();
        animator.setDuration(duration);
        animator.x(left - mRootX);
        animator.y(top - mRootY);
        if (mIsFirst) {
            animator.setDuration(100);
            animator.setListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });

        } else {
            view.setVisibility(View.VISIBLE);
        }
        animator.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int[] location = new int[2];
        // Read here, once the root view is attached, to be used as the offset in moveFocusView.
        mFragRootView.getLocationOnScreen(location);
        mRootX = location[0];
        mRootY = location[1];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContext = this.getActivity();
        mLoginBiz = new LoginBiz(mContext);
        mLoginBiz.setOnLoginDataListener(mOnLoginDataListener);

        // Both stubs are inflated eagerly and the one that is not needed is hidden, so loginOut
        // and onLoginSuccess can switch between them without inflating again.
        mFragRootView = (FrameLayout) inflater.inflate(R.layout.frag_login_user, null);

        mViewLogin = (ViewStub) mFragRootView.findViewById(R.id.vs_login);
        mViewLogin.inflate();

        mViewShow = (ViewStub) mFragRootView.findViewById(R.id.vs_show);
        mViewShow.inflate();

        // Round-cornered display with a radius of 20 and no image caching, used for the QR code
        // image.
        mImageLoaderOption = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(false)
                .displayer(new RoundedBitmapDisplayer(20)).considerExifParams(true).build();

        if (mLoginBiz.isLogin()) {
            mViewLogin.setVisibility(View.GONE);
            showUserInfo();
        } else {
            mViewShow.setVisibility(View.GONE);
            initLoginView();
        }

        return mFragRootView;
    }

    @Override
    public void onDestroy() {
        mLoginBiz.release();
        super.onDestroy();
    }

    public void setOnLoginFragListener(LoginFragListener l) {
        mOnLoginFragListener = l;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        isHidden();
    }

    // 初始化登陆界面
    private void initLoginView() {
        mLayoutOfLogin = (ViewGroup) mFragRootView.findViewById(R.id.layout_of_login);
        initLoginLayout();
        initWeiXinLoginLayout();
        // One-shot listener: at the first layout pass it removes itself and focuses the user field
        // only if mNeedLockFocus was set, for example by loginOut.
        mEtUser.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                mEtUser.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (mNeedLockFocus) {
                    mNeedLockFocus = false;
                    mEtUser.requestFocus();
                }
            }
        });
    }

    // Checks the user name first, then the password; only when both are non-empty does it show the
    // progress text and start the login, whose result comes back through onLoginResponse.
    final void login() {
        String username = mEtUser.getText().toString();
        String password = mEtPass.getText().toString();
        if (TextUtils.isEmpty(username)) {
            mErrorMsg = "用户名不能为空！";
            mLoginMsg.setText(mErrorMsg);
            mLoginMsg.setVisibility(View.VISIBLE);

        } else if (TextUtils.isEmpty(password)) {
            mErrorMsg = "密码不能为空！";
            mLoginMsg.setText(mErrorMsg);
            mLoginMsg.setVisibility(View.VISIBLE);
        } else {
            mLoginMsg.setText("登录中...");
            mLoginMsg.setVisibility(View.VISIBLE);
            mLoginBiz.login(username, password);
        }
    }

    // mNeedLockFocus is set before initLoginView so that the listener it registers focuses the
    // user field; passing null to responseOnAvatarChange clears the listener's avatar.
    final void loginOut() {
        mLoginBiz.logout();
        Intent intent = new Intent("elnerex.intent.action.BROADCAST_USER_LOGOUT");
        mContext.sendBroadcast(intent);

        mLayoutOfInfo.setVisibility(View.GONE);
        mViewShow.setVisibility(View.GONE);
        mViewLogin.setVisibility(View.VISIBLE);
        mNeedLockFocus = true;
        // Also requests a QR code again, subject to the expiry check.
        initLoginView();
        mLayoutOfLogin.setVisibility(View.VISIBLE);
        responseOnAvatarChange(null);
    }

    final void onLoginSuccess(String message) {
        mNeedLockFocus = true;
        // Fills in and shows the info layout before swapping the stubs, with mNeedLockFocus
        // already set for its focus listener.
        showUserInfo();
        mViewShow.setVisibility(View.VISIBLE);
        mViewLogin.setVisibility(View.GONE);
        Toast.makeText(mContext, message).show();
        Intent intent = new Intent("elnerex.intent.action.BROADCAST_USER_LOGIN ");
        mContext.sendBroadcast(intent);
        // Sets a result only when the activity was started with the "tmp" extra.
        if (getActivity().getIntent().hasExtra("tmp")) {
            getActivity().setResult(RESULT_OK);
        }
    }

    private void initLoginLayout() {
        // Views and click handlers are set up only once; later calls reuse them.
        if (mLoginLayout == null) {
            mLoginLayout = (ViewGroup) mFragRootView.findViewById(R.id.login_layout);
            mLoginLayout.setFocusable(false);

            mEtUser = (EditText) mLoginLayout.findViewById(R.id.etUser);
            mEtPass = (EditText) mLoginLayout.findViewById(R.id.etPass);
            mRememberMsg = (ImageView) mLoginLayout.findViewById(R.id.rememberMsg);

            mLoginMsg = (TextView) mFragRootView.findViewById(R.id.loginMsg);
            mLoginPostBtn = (Button) mFragRootView.findViewById(R.id.user_login_post_btn);

            initRememberPwdCheckBox();

            // Left padding of the scaled size for 80 on both input fields.
            mEtUser.setPadding(ScreenParameter.getFitSize(mContext, 80), 0, 0, 0);
            mEtPass.setPadding(ScreenParameter.getFitSize(mContext, 80), 0, 0, 0);

            mLoginPostBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Ignores clicks while a login is in progress, so a second request is not
                    // started.
                    if (!mLoginBiz.isLoggingIn()) {
                        login();
                    }
                }
            });

            mRememberMsg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Flips the stored remember-password flag, then redraws the icon to match.
                    mLoginBiz.setRememberPassword(!mLoginBiz.isRememberPassword());
                    initRememberPwdCheckBox();
                }
            });
        }
    }

    final void initRememberPwdCheckBox() {
        if (mLoginBiz.isRememberPassword()) {
            mRememberMsg.setBackgroundDrawable(AssetUtils.getDrawable(mContext, R.drawable.bg_remember_check));
        } else {
            mRememberMsg.setBackgroundDrawable(AssetUtils.getDrawable(mContext, R.drawable.bg_remember));
        }
    }

    @SuppressLint("JavascriptInterface")
    private void initWeiXinLoginLayout() {
        // Runs on the first call or after initBindWexinLayout cleared mWeixinLayout; it points the
        // shared QR fields at the login screen and clears mBindWeixinLayout so the bind dialog
        // looks up its views again later.
        if (mWeixinLayout == null) {
            mBindWeixinLayout = null;
            mWeixinLayout = (ViewGroup) mFragRootView.findViewById(R.id.weixin_layout);
            mWeixinImg = (ImageView) mWeixinLayout.findViewById(R.id.weixin_image);
            mWeixinWaitingWindow = mWeixinLayout.findViewById(R.id.weixin_waiting_window);
        }
        requestWeixinQrCode();
    }

    final void responseOnAvatarChange(final Bitmap bitmap) {
        if (mOnLoginFragListener != null) {
            mOnLoginFragListener.onAvatarChange(bitmap);
        }
    }

    /**
     * 显示用户信息
     */
    private void showUserInfo() {
        // The info layout must be found first, because the focus listener and the notice setup use
        // its views.
        initUserInfoLayout();
        addUserInfoLayoutListener();
        // The bind button and notice are shown only when the account is not bound to Weixin.
        initBindWeixinNoticeLayout(!mLoginBiz.isWeixinBound());
        mLayoutOfInfo.setVisibility(View.VISIBLE);
        UserInfo userInfo = mLoginBiz.getUserInfo();
        if (null != userInfo) {
            mTvUid.setText(userInfo.uid);
            mTvUserId.setText(userInfo.userId);
            mTvUserName.setText(userInfo.nickname);
            mTvUserEmail.setText(userInfo.email);

            // 获取用户头像
            boolean isWeixin = LoginUtils.isWeixinUser(userInfo.userId);
            // LoginUtils.isWeixinUser decides the avatar source: the Weixin avatar address from
            // LoginBiz, or the avatarUrl in the user info.
            ImageLoader.getInstance().loadImage(isWeixin ? mLoginBiz.getWeixinAvatarUrl() : userInfo.avatarUrl,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                            // Cancelled and failed loads both fall back to the default user icon.
                            mUserIcon.setBackgroundResource(R.drawable.ic_record_navigation_user_nor);
                        }

                        @Override
                        public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                            mUserIcon.setBackgroundDrawable(new BitmapDrawable(arg2));
                            responseOnAvatarChange(arg2);
                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                            mUserIcon.setBackgroundResource(R.drawable.ic_record_navigation_user_nor);
                        }
                    });
        }

    }

    /**
     * 初始化个人信息布局，并为控件添加点击监听
     */
    private void initUserInfoLayout() {
        // One-time lookup and listener setup; later calls reuse the views.
        if (mLayoutOfInfo == null) {
            mLayoutOfInfo = (ViewGroup) mFragRootView.findViewById(R.id.layout_user_info);
            mTvUserId = (TextView) mLayoutOfInfo.findViewById(R.id.userId);
            mTvUid = (TextView) mLayoutOfInfo.findViewById(R.id.user_uid);
            mTvUserName = (TextView) mLayoutOfInfo.findViewById(R.id.user_nickname);
            mTvUserEmail = (TextView) mLayoutOfInfo.findViewById(R.id.user_email);
            mUserIcon = (ImageView) mLayoutOfInfo.findViewById(R.id.userIcon);
            mLogoutPostBtn = (Button) mLayoutOfInfo.findViewById(R.id.user_logout_post_btn);
            mUserInfoBindWeixinBtn = (Button) mLayoutOfInfo.findViewById(R.id.user_info_bind_weixin_btn);

            mBindWeixinNoticeLayout = (ViewGroup) mLayoutOfInfo.findViewById(R.id.ll_bind_weixin_notice);

            // The info layout is at least as tall as the screen.
            mLayoutOfInfo.setMinimumHeight(ScreenParameter.getScreenHeight(mContext));
            mLogoutPostBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores logout while isAnimRuning() reports true.
                    if (isAnimRuning()) {
                        return;
                    }
                    loginOut();
                }
            });
            mLogoutPostBtn.setOnKeyListener(mBtnOnKeyListener);
            mUserInfoBindWeixinBtn.setOnKeyListener(mBtnOnKeyListener);
            mUserInfoBindWeixinBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the QR dialog is marked open, the click closes it; otherwise it opens the
                    // dialog and marks it open.
                    if (mIsShowingQrCode) {
                        closeBindWeixinDialog();
                    } else {
                        openBindWeixinDialog();
                        mIsShowingQrCode = true;
                    }
                }
            });
        }
    }

    final void showBindWechatResultNotice(boolean success) {
        // The notice is created on first use and shown for 3000 ms each time.
        if (mBindWechatNotice == null) {
            mBindWechatNotice = new BindResultNotice(mContext);
        }
        mBindWechatNotice.show(success, 3000);
    }

    /**
     * 显示绑定微信的对话框
     */
    final void openBindWeixinDialog() {
        // Turns the root border off while the dialog is open; closeBindWeixinDialog turns it back
        // on.
        mFragRootView.setBorderEnable(false);
        if (mViewBarcode == null) {
            // The barcode stub is inflated only the first time; later opens reuse mViewBarcode.
            mViewBarcode = ((ViewStub) mLayoutOfInfo.findViewById(R.id.barcode_view)).inflate();
        }
        initBindWexinLayout();
        mViewBarcode.setVisibility(View.VISIBLE);
    }

    /**
     * 关闭绑定微信的对话框
     */
    final void closeBindWeixinDialog() {
        if (mViewBarcode != null) {
            mViewBarcode.setVisibility(View.GONE);
        }
        mFragRootView.setBorderEnable(true);
    }

    private void initBindWexinLayout() {
        // Counterpart of initWeiXinLoginLayout: it points the shared QR fields at the bind
        // dialog's views and clears mWeixinLayout.
        if (mBindWeixinLayout == null) {
            mWeixinLayout = null;
            mBindWeixinLayout = (ViewGroup) mFragRootView.findViewById(R.id.bind_weixin_layout);
            mWeixinImg = (ImageView) mBindWeixinLayout.findViewById(R.id.weixin_image);
            mWeixinTip = (TextView) mBindWeixinLayout.findViewById(R.id.weixin_tip_text);
            mWeixinWaitingWindow = mBindWeixinLayout.findViewById(R.id.weixin_waiting_window);
        }
        requestWeixinQrCode();
    }

    private void requestWeixinQrCode() {
        mWexinCodeScanSuccess = false;
        // One hidden WebView is created on first use and shared by login and binding. JavaScript
        // is enabled and the "local_obj" interface is registered so the script injected in
        // onPageFinished can call showSource.
        if (mWebView == null) {
            mWebView = new WebView(mContext);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebViewClient(new MyWebViewClient());
            mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
            mWebView.setVisibility(View.INVISIBLE);
        }

        // 二维码超时后重新加载，否则直接显示已有的二维码
        if (System.currentTimeMillis() - mLastGetWxCodeTime > WEIXIN_QR_TIMEOUT) {
            mWeixinImg.setVisibility(View.INVISIBLE);
            mWeixinWaitingWindow.setVisibility(View.VISIBLE);
            BackgroundExecutor.execute(getWxCodeRunnable);
        } else if (!TextUtils.isEmpty(mWeixinCodeUrl)) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_HTML_SUCCESS, true));
        }
    }

    final void handleWeixinCodeScan(String url) {// 登陆时授权页面进去的方法
        // Expires the QR code before handing the redirect on. While the bind dialog is visible it
        // binds the account; otherwise it logs in with Weixin.
        mLastGetWxCodeTime = -1;
        if (mViewBarcode != null && mViewBarcode.getVisibility() == View.VISIBLE) {
            mLoginBiz.bindWeixin(url);
        } else {
            mLoginBiz.weixinLogin(url);
        }
    }

    final void addUserInfoLayoutListener() {
        // One-shot listener, like the one on the login screen. It focuses the bind button when it
        // is visible, else the logout button, and tells the root about the focus change with that
        // view as both old and new focus.
        mLogoutPostBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                mLogoutPostBtn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (mNeedLockFocus) {
                    View view = mLogoutPostBtn;
                    if (mUserInfoBindWeixinBtn != null
                            && mUserInfoBindWeixinBtn.getVisibility() == View.VISIBLE) {
                        view = mUserInfoBindWeixinBtn;
                    }
                    view.requestFocus();
                    mFragRootView.onGlobalFocusChanged(view, view);
                }
            }
        });
    }

    /**
     * 初始化微信登陆成功后显示绑定微信回调界面布局，即绑定微信图片和提示
     */
    final void initBindWeixinNoticeLayout(boolean isBindWeChatLayout) {
        if (isBindWeChatLayout) {
            mBindWeixinNoticeLayout.setVisibility(View.VISIBLE);
            mUserInfoBindWeixinBtn.setVisibility(View.VISIBLE);
        } else {
            mUserInfoBindWeixinBtn.setVisibility(View.GONE);
            mBindWeixinNoticeLayout.setVisibility(View.GONE);
        }
    }

    // Passed to BackgroundExecutor, but it only posts to mHandler, so the WebView is loaded on the
    // main thread.
    private Runnable getWxCodeRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String url = LoginUtils.getWeixinLoginUrl(mContext);
                    mWebView.loadUrl(url);
                    LogUtil.d(TAG, "微信登陆地址---" + url);
                }
            });
        }
    };

    final class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.d("WebView", "onPageFinished url = " + url);
            // 把页面html回传给 local_obj，用于解析二维码地址
            view.loadUrl("javascript:window.local_obj.showSource('<head>'+"
                    + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");

            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtil.d("WebView", "onPageStarted url = " + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            view.loadUrl(url);
            LogUtil.d("WebView", "shouldOverrideUrlLoading url = " + url);

            if (null != url) {
                if (url.contains("code=") && !mWexinCodeScanSuccess) {
                    Log.d("WebView", "mWexinCodeScanSuccess = " + mWexinCodeScanSuccess);
                    mWexinCodeScanSuccess = true;
                    handleWeixinCodeScan(url);
                }
            }
            return true;
        }
    }

    public final class InJavaScriptLocalObj {

        @JavascriptInterface
        public void showSource(String html) {
            LogUtil.d("WebView", "内容----  " + html);
            mWeixinCodeUrl = LoginUtils.parseQrCodeUrl(html);
            LogUtil.d("WebView", "图片地址---- " + mWeixinCodeUrl);
            if (!TextUtils.isEmpty(mWeixinCodeUrl)) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_HTML_SUCCESS, false));
            }

        }
    }

}
