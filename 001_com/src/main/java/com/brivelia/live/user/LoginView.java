/*
 * Shows either a login screen (account and password fields plus a WeChat QR code) or, once logged
 * in, the user's details with logout and WeChat-binding controls. Both ViewStubs are inflated at
 * construction, and login and logout swap their visibility. A hidden WebView loads the WeChat
 * login page, and injected JavaScript hands the page HTML to InJavaScriptLocalObj, which parses
 * out the QR image URL for display. When the page later navigates to a URL containing "code=", the
 * scan goes to LoginBiz as a login or, if the bind dialog is open, as a bind. LoginBiz answers
 * through mOnLoginDataListener, and mHandler applies results on the main thread.
 */
package com.brivelia.live.user;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brivelia.autofitviews.EditText;
import com.brivelia.common.module.UserInfo;
import com.brivelia.dev.common.http.MainHandler;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.dev.common.util.BackgroundExecutor;
import com.brivelia.dev.common.widget.Toast;
import com.brivelia.live.R;
import com.brivelia.dev.common.util.AssetUtils;
import com.brivelia.live.widget.FrameLayout;

@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
@TargetApi(14)
public class LoginView extends FrameLayout {

    static final String TAG = LoginView.class.getSimpleName();
    private static final int FAIL_FLAG = 1;
    public static final int MSG_LOGIN_RESULT = 1;
    public static final int MSG_GET_HTML_SUCCESS = 2;
    public static final int MSG_WEIXIN_LOGIN_SUCCESS = 3;
    private static final int RESULT_OK = FAIL_FLAG;
    private static final int SUCCESS_FALG = 0;
    // Age limit for a loaded QR code: 3 * 60 * 1000 = 180000 ms, i.e. three minutes, compared
    // against mLastGetWxCodeTime in requestWeixinQrCode.
    private static final int WEIXIN_QR_TIMEOUT = (3 * 60 * 1000);
    private String mErrorMsg;
    LoginBiz mLoginBiz;

    public LoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLoginView(context);
    }

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLoginView(context);
    }

    public LoginView(Context context) {
        super(context);
        initLoginView(context);
    }

    FrameLayout mFragRootView;
    private Button mLoginPostBtn;
    Button mLogoutPostBtn;
    Button mUserInfoBindWeixinBtn;
    ImageView mUserIcon;
    WebView mWebView;
    EditText mEtUser;
    private EditText mEtPass;
    TextView mLoginMsg;
    ImageView mWeixinImg;
    View mWeixinWaitingWindow;
    Context mContext;
    private TextView mTvUid;
    private TextView mTvUserName;
    private TextView mTvUserEmail;
    private ViewGroup mWeixinLayout, mBindWeixinLayout;
    private ViewGroup mLoginLayout;
    private ViewGroup mLayoutOfLogin;
    private ViewGroup mLayoutOfInfo;

    // mFocusView is read by the moveFocusView and initFocusView methods; mRootX and mRootY hold
    // the root view's screen offset, captured in onAttachedToWindow.
    private ViewGroup mFocusView;
    private int mRootX, mRootY;

    private View mViewBarcode;
    private TextView mTvUserId;
    private ViewStub mViewLogin;
    private ViewStub mViewShow;
    private ImageView mRememberMsg;
    private ViewGroup mBindWeixinNoticeLayout;
    private TextView mWeixinTip;
    private TextView mHintOfPwd;

    // Created lazily on the first bind result and then reused for later bind results.
    private BindResultNotice mBindWechatNotice = null;
    String mWeixinCodeUrl;
    // Guards against handling the same scan twice, because the WebView can report several URLs
    // containing "code=". requestWeixinQrCode resets it for each new QR request.
    boolean mWexinCodeScanSuccess = false;
    private boolean mBindWexinSuccess = false;

    private LoginFragListener mOnLoginFragListener;
    // Time at which the current QR image finished loading. 0 (never loaded) and -1 (code consumed
    // or login answered) both make the next requestWeixinQrCode reload, because currentTime minus
    // either value exceeds the timeout.
    long mLastGetWxCodeTime = 0;

    // Only read in moveFocusView; while true, that method uses a 100 ms animation and shows the
    // view when the animation ends.
    private boolean mIsFirst = true;
    DisplayImageOptions mImageLoaderOption = null;
    // True while the bind-WeChat QR dialog is open; the key listener and the bind button use it to
    // toggle the dialog.
    boolean mIsShowingQrCode = false;
    // Requests one focus move on the next layout pass, to the user field on the login screen or to
    // a button on the info screen.
    boolean mNeedLockFocus = false;
    // Cleared by a bind so that the next onLoginResponse is swallowed instead of showing a login
    // toast; onLoginResponse always sets it back to true.
    boolean mNeedShowLoginMsg = true;

    public final class InJavaScriptLocalObj {
        /**
         * Called from the page's JavaScript on a WebView bridge thread, not the UI thread, so it
         * only stores the parsed URL and posts MSG_GET_HTML_SUCCESS. The false argument marks a
         * fresh load, so the image timestamp is recorded once it is displayed.
         */
        @JavascriptInterface
        public void showSource(String html) {
            LogUtil.debug("WebView", "内容----  " + html);
            mWeixinCodeUrl = LoginUtils.parseQrCodeUrl(html);
            LogUtil.debug("WebView", "图片地址---- " + mWeixinCodeUrl);
            if (!TextUtils.isEmpty(mWeixinCodeUrl)) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_HTML_SUCCESS, false));
            }
        }
    }

    // Drives the hidden WebView: it dumps each finished page's HTML to the JavaScript interface
    // and watches navigations for the scan result.
    final class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.debug("WebView", "onPageFinished url = " + url);
            // hand the loaded page's HTML to the JavaScript interface to read the QR code address
            view.loadUrl("javascript:window.local_obj.showSource('<head>'+"
                    + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtil.debug("WebView", "onPageStarted url = " + url);
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Keeps every navigation inside this WebView and returns true. The first URL containing
         * "code=" since the last QR request is treated as a completed scan.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            LogUtil.debug("WebView", "shouldOverrideUrlLoading url = " + url);
            if (url != null && url.contains("code=") && !mWexinCodeScanSuccess) {
                android.util.Log.d("WebView", "mWexinCodeScanSuccess = " + mWexinCodeScanSuccess);
                mWexinCodeScanSuccess = true;
                handleWeixinCodeScan(url);
            }

            return true;
        }
    }

    // Receives LoginBiz callbacks; the results reach the views through mHandler or MainHandler
    // rather than being applied on the calling thread.
    private LoginDataListener mOnLoginDataListener = new LoginDataListener() {

        @Override
        public void onBindWeChatResponse(final boolean result, final String msg) {
            // Closes the dialog and updates the views on the main thread.
            MainHandler.post(new Runnable() {
                public void run() {
                    closeBindWeixinDialog();
                    mIsShowingQrCode = false;
                    String bind_success = getResources().getString(R.string.user_bind_success);
                    // On success the bind prompt and bind button are hidden, so the layout
                    // listener moves focus to the logout button. The result notice is shown for
                    // both outcomes.
                    if (result) {
                        mNeedLockFocus = true;
                        addUserInfoLayoutListener();
                        initBindWeixinNoticeLayout(false);
                    }
                    showBindWechatResultNotice(result);
                }
            });

        }

        @Override
        public void onLoginResponse(boolean successful) {
            LogUtil.debug(TAG, "onLoginResponse + success="+successful);
            if (mNeedShowLoginMsg) {
            	// Drops any pending result so only the latest login outcome is shown.
            	mHandler.removeMessages(MSG_LOGIN_RESULT);
                mHandler.sendMessage(mHandler.obtainMessage(MSG_LOGIN_RESULT, successful));
            }
            mNeedShowLoginMsg = true;
        }

        public void onRegisterUserResponse(boolean result, String msg) {
        }

        @Override
        public void onGetVeriyCodeResponse(boolean result, String msg) {
        }

        public void onCheckVeriyCodeResponse(boolean result, String msg) {

        }

        @Override
        public void onGetFastLoginQrCode(Bitmap bitmap) {
            LogUtil.debug(TAG, "onGetFastLoginQrCode + bitmap="+bitmap);
        }

        @Override
        public void onWeiXinLoginResponse(boolean successful) {
            LogUtil.debug(TAG, "onWeiXinLoginResponse + success="+successful);
            // Setting -1 forces a fresh QR code on the next request, whatever the outcome.
            mLastGetWxCodeTime = -1;
            if (successful) {
                mHandler.removeMessages(MSG_WEIXIN_LOGIN_SUCCESS);
                mHandler.sendEmptyMessage(MSG_WEIXIN_LOGIN_SUCCESS);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Stores the root view's screen position; moveFocusView subtracts it to turn screen
        // coordinates into coordinates relative to the root.
        int[] xy = new int[2];
        mFragRootView.getLocationOnScreen(xy);
        mRootX = xy[0];
        mRootY = xy[1];
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases LoginBiz when the view leaves the window; no other shown code calls release.
        mLoginBiz.release();
    }

    // Created on the constructing thread, the UI thread for a view, so every message it handles
    // may touch the views.
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOGIN_RESULT:
                    // msg.obj is a Boolean from onLoginResponse. A failure shows LoginBiz's result
                    // message, or a default text when that is null or empty.
                    boolean result = (Boolean) msg.obj;
                    mLoginMsg.setVisibility(View.INVISIBLE);
                    if (result) {
                        onLoginSuccess(LoginMessageBuilder.build(mLoginBiz.getUserName(), mLoginBiz.getNickName()).toString());
                    } else {
                        String errMsg = null;
                        if (mLoginBiz.getLoginResult() != null) errMsg = mLoginBiz.getLoginResult().getMessage();
                        Toast.makeText(mContext, TextUtils.isEmpty(errMsg) ? "很抱歉，登录失败！" : errMsg).show();
                    }
                    break;
                case MSG_GET_HTML_SUCCESS:
                    LogUtil.debug(TAG, "mWeixinCodeUrl=" + mWeixinCodeUrl);
                    // isReload is true when requestWeixinQrCode reuses a cached URL. In that case
                    // the timestamp is not refreshed, so the three-minute limit still counts from
                    // the first load.
                    final boolean isReload = (Boolean) msg.obj;
                    mWeixinWaitingWindow.setVisibility(View.GONE);
                    mWeixinImg.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(mWeixinCodeUrl, mWeixinImg,
                            mImageLoaderOption, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view,
                                                              Bitmap loadedImage) {
                                    if (!isReload) {
                                        mLastGetWxCodeTime = System.currentTimeMillis();
                                    }
                                }
                            });
                    break;
                case MSG_WEIXIN_LOGIN_SUCCESS:
                    LogUtil.debug(TAG, "login----------------  success ");
                    onLoginSuccess("登录成功");
                    break;
                default:
                    break;
            }
        }
    };

    // Hides the bind QR overlay, if it was ever inflated, and turns the root's border drawing back
    // on, which openBindWeixinDialog turns off.
    final void closeBindWeixinDialog() {
        if (mViewBarcode != null) {
            mViewBarcode.setVisibility(View.GONE);
        }
        mFragRootView.setBorderEnable(true);
    }

    final void handleWeixinCodeScan(String url) {
        // A scanned code is spent, so -1 makes the next QR request load a new page.
        mLastGetWxCodeTime = -1;
        // The open bind dialog decides the meaning of the scan: with the dialog visible it binds
        // the logged-in account; otherwise it logs in.
        if (mViewBarcode == null || mViewBarcode.getVisibility() != View.VISIBLE) {
            mLoginBiz.weixinLogin(url);
        } else {
            mLoginBiz.bindWeixin(url);
            mNeedShowLoginMsg = false;
        }
    }

    // Runs on a BackgroundExecutor thread, but the WebView may only be used on the main thread, so the
    // load is posted back to mHandler.
    private Runnable getWxCodeRunnable = new Runnable() {

        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String url = LoginUtils.getWeixinLoginUrl(mContext);
                    mWebView.loadUrl(url);
                    LogUtil.debug(TAG, "微信登陆地址---" + url);
                }
            });
        }
    };

    // Shows the "bind WeChat" notice and button together, or hides both; showUserInfo passes true
    // when the account is not yet bound.
    final void initBindWeixinNoticeLayout(boolean isShow) {

        if (isShow != false) {
            mBindWeixinNoticeLayout.setVisibility(View.VISIBLE);
            mUserInfoBindWeixinBtn.setVisibility(VISIBLE);
        } else {
            mUserInfoBindWeixinBtn.setVisibility(View.GONE);
            mBindWeixinNoticeLayout.setVisibility(View.GONE);
        }
    }

    // On key down while the QR dialog is open, any key closes it and is consumed. Otherwise BACK
    // is consumed and ignored, and all other keys pass through.
    private OnKeyListener mBtnOnKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (mIsShowingQrCode) {
                    closeBindWeixinDialog();
                    mIsShowingQrCode = false;
                    return true;
                } else if (KeyEvent.KEYCODE_BACK == keyCode) {
                    return true;
                }
            }
            return false;
        }
    };

    // mWeixinImg and mWeixinWaitingWindow are shared with the login screen's QR layout. Nulling
    // mWeixinLayout makes initWeiXinLoginLayout rebind them later, and initWeiXinLoginLayout nulls
    // mBindWeixinLayout for the reverse switch.
    private void initBindWexinLayout() {
        if (mBindWeixinLayout == null) {
            mWeixinLayout = null;
            mBindWeixinLayout = (ViewGroup) mFragRootView.findViewById(R.id.bind_weixin_layout);
            mWeixinImg = (ImageView) mBindWeixinLayout.findViewById(R.id.weixin_image);
            mWeixinTip = (TextView) mBindWeixinLayout.findViewById(R.id.weixin_tip_text);
            mWeixinWaitingWindow = mBindWeixinLayout
                    .findViewById(R.id.weixin_waiting_window);
        }
        requestWeixinQrCode();
    }

    // Looks up and wires the account form once; later calls do nothing. The 80-unit left padding
    // passed to ScreenParameter.getFitSize leaves room for content at the fields' left edge.
    private void initLoginLayout() {
        if (mLoginLayout == null) {
            mLoginLayout = (ViewGroup) mFragRootView.findViewById(R.id.login_layout);
            mLoginLayout.setFocusable(false);
            mEtUser = (EditText) mLoginLayout.findViewById(R.id.etUser);
            mEtPass = (EditText) mLoginLayout.findViewById(R.id.etPass);
            mRememberMsg = (ImageView) mLoginLayout.findViewById(R.id.rememberMsg);
            mLoginMsg = (TextView) mFragRootView.findViewById(R.id.loginMsg);
            mLoginPostBtn = (Button) mFragRootView.findViewById(R.id.user_login_post_btn);
            initRememberPwdCheckBox();
            initUserEditHint();
            mEtUser.setPadding(ScreenParameter.getFitSize(mContext, 80), 0, 0, 0);
            mEtPass.setPadding(ScreenParameter.getFitSize(mContext, 80), 0, 0, 0);
            mLoginPostBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second tap while a login is in progress is ignored.
                    if (!mLoginBiz.isLoggingIn()) {
                        login();
                    }
                }
            });

            mRememberMsg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLoginBiz.setRememberPassword(!mLoginBiz.isRememberPassword());
                    initRememberPwdCheckBox();
                }
            });
        }
    }

    // Sets up the login screen and a one-shot layout listener that removes itself and then gives
    // the user field focus if mNeedLockFocus was set, for example after logout.
    private void initLoginView() {
        mLayoutOfLogin = (ViewGroup) mFragRootView.findViewById(R.id.layout_of_login);
        initLoginLayout();
        initWeiXinLoginLayout();
        mEtUser.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mEtUser.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (mNeedLockFocus) {
                    mNeedLockFocus = false;
                    mEtUser.requestFocus();
                }
            }
        });
    }

    // Inflates frag_login_user into this view and creates LoginBiz before reading any login state.
    // Both stubs are inflated here, so later code only changes their visibility.
    private void initLoginView(Context context) {
        mContext = context;
        mFragRootView = (FrameLayout) ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.frag_login_user, this);
        mLoginBiz = new LoginBiz(mContext);
        mLoginBiz.setOnLoginDataListener(mOnLoginDataListener);
        mViewLogin = (ViewStub) mFragRootView.findViewById(R.id.vs_login);
        mViewLogin.inflate();
        mViewShow = (ViewStub) mFragRootView.findViewById(R.id.vs_show);
        mViewShow.inflate();
        // No memory or disk caching, so a reloaded QR image or avatar is fetched again; corners
        // are rounded with a 20 px radius.
        mImageLoaderOption = new DisplayImageOptions.Builder().cacheInMemory(false)
                .cacheOnDisc(false).displayer(new RoundedBitmapDisplayer(20))
                .considerExifParams(true).build();

        // The stored login state picks the first screen: user info when logged in, otherwise the
        // login form, which also starts a QR request.
        if (mLoginBiz.isLogin()) {
            mViewLogin.setVisibility(View.GONE);
            showUserInfo();
        } else {
            mViewShow.setVisibility(View.GONE);
            initLoginView();
        }
    }

    final void initRememberPwdCheckBox() {
        if (mLoginBiz.isRememberPassword()) {
            mRememberMsg.setBackgroundDrawable(AssetUtils.getDrawable(mContext, R.drawable.bg_remember_check));
        } else {
            mRememberMsg.setBackgroundDrawable(AssetUtils.getDrawable(mContext, R.drawable.bg_remember));
        }
    }

    // Sets the hint in a 20 dp AbsoluteSizeSpan, so the hint size does not follow the EditText's
    // own text size.
    private void initUserEditHint() {
        SpannableString edit = new SpannableString(getResources().getString(R.string.edit_user_hint));
        edit.setSpan(new AbsoluteSizeSpan(20, true), 0, edit.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEtUser.setHint(new SpannedString(edit));
    }

    // Looks up and wires the info screen once. Its minimum height is the screen height.
    private void initUserInfoLayout() {
        if (mLayoutOfInfo == null) {
            mLayoutOfInfo = (ViewGroup) mFragRootView.findViewById(R.id.layout_user_info);
            mTvUserId = (TextView) mLayoutOfInfo.findViewById(R.id.userId);
            mTvUid = (TextView) mLayoutOfInfo.findViewById(R.id.user_uid);
            mTvUserName = (TextView) mLayoutOfInfo.findViewById(R.id.user_nickname);
            mTvUserEmail = (TextView) mLayoutOfInfo.findViewById(R.id.user_email);
            mUserIcon = (ImageView) mLayoutOfInfo.findViewById(R.id.userIcon);
            mLogoutPostBtn = (Button) mLayoutOfInfo.findViewById(R.id.user_logout_post_btn);
            mUserInfoBindWeixinBtn = (Button) mLayoutOfInfo
                    .findViewById(R.id.user_info_bind_weixin_btn);
            mBindWeixinNoticeLayout = (ViewGroup) mLayoutOfInfo
                    .findViewById(R.id.ll_bind_weixin_notice);

            mLayoutOfInfo.setMinimumHeight(ScreenParameter.getScreenHeight(mContext));
            mLogoutPostBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    loginOut();
                }
            });

            mLogoutPostBtn.setOnKeyListener(mBtnOnKeyListener);
            mUserInfoBindWeixinBtn.setOnKeyListener(mBtnOnKeyListener);

            mUserInfoBindWeixinBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The bind button toggles the QR dialog.
                    if (mIsShowingQrCode) {
                        closeBindWeixinDialog();
                        mIsShowingQrCode = false;
                    } else {
                        openBindWeixinDialog();
                        mIsShowingQrCode = true;
                    }
                }
            });
        }
    }

    // A ViewStub can be inflated only once, so the inflated overlay is kept in mViewBarcode and
    // reused. initBindWexinLayout then points the shared QR fields at the overlay and requests a
    // code.
    final void openBindWeixinDialog() {
        mFragRootView.setBorderEnable(false);
        if (mViewBarcode == null) {
            mViewBarcode = ((ViewStub) mLayoutOfInfo.findViewById(R.id.barcode_view)).inflate();
        }
        initBindWexinLayout();
        mViewBarcode.setVisibility(View.VISIBLE);
    }

    // The counterpart of initBindWexinLayout: it points the shared QR fields back at the login
    // screen's layout and requests a code.
    @SuppressLint("JavascriptInterface")
    private void initWeiXinLoginLayout() {
        if (mWeixinLayout == null) {
            mBindWeixinLayout = null;
            mWeixinLayout = (ViewGroup) mFragRootView.findViewById(R.id.weixin_layout);
            mWeixinImg = (ImageView) mWeixinLayout.findViewById(R.id.weixin_image);
            mWeixinWaitingWindow = mWeixinLayout.findViewById(R.id.weixin_waiting_window);
        }
        requestWeixinQrCode();
    }

    // An empty account is checked before an empty password, so only one message shows at a time.
    // LoginBiz.login is reached only when both are non-empty.
    final void login() {
        String account = mEtUser.getText().toString();
        String passwd = mEtPass.getText().toString();
        if (TextUtils.isEmpty(account)) {
            mErrorMsg = "用户名不能为空！";
            mLoginMsg.setText(mErrorMsg);
            mLoginMsg.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(passwd)) {
            mErrorMsg = "密码不能为空！";
            mLoginMsg.setText(mErrorMsg);
            mLoginMsg.setVisibility(View.VISIBLE);
        } else {
            mLoginMsg.setText("登录中...");
            mLoginMsg.setVisibility(View.VISIBLE);
            mLoginBiz.login(account, passwd);
        }
    }

    // Logs out and broadcasts it, then swaps to the login stub. mNeedLockFocus makes
    // initLoginView's layout listener focus the user field, and a null avatar is sent to the
    // listener.
    final void loginOut() {
        mLoginBiz.logout();
        Intent intent = new Intent("elnerex.intent.action.BROADCAST_USER_LOGOUT");
        mContext.sendBroadcast(intent);
        mLayoutOfInfo.setVisibility(View.GONE);
        mViewShow.setVisibility(View.GONE);
        mViewLogin.setVisibility(View.VISIBLE);
        mNeedLockFocus = true;
        initLoginView();
        mLayoutOfLogin.setVisibility(View.VISIBLE);
        responseOnAvatarChange(null);
    }

    // One-shot: the listener removes itself on the first layout pass. The bind button gets focus
    // when visible, otherwise the logout button does.
    final void addUserInfoLayoutListener() {
        mLogoutPostBtn.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mLogoutPostBtn.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        if (mNeedLockFocus) {
                            View view = mLogoutPostBtn;
                            if (mUserInfoBindWeixinBtn != null &&
                                    mUserInfoBindWeixinBtn.getVisibility() == View.VISIBLE) {
                                view = mUserInfoBindWeixinBtn;
                            }
                            view.requestFocus();
                            // Passes the same view as old and new focus so the root redraws its
                            // focus frame around it.
                            mFragRootView.onGlobalFocusChanged(view, view);
                        }
                    }
                });
    }

    // Shared by password and WeChat login: shows the info stub, hides the login stub, toasts msg
    // and broadcasts the login.
    final void onLoginSuccess(String msg) {
        mNeedLockFocus = true;
        showUserInfo();
        mViewShow.setVisibility(View.VISIBLE);
        mViewLogin.setVisibility(View.GONE);
        Toast.makeText(mContext, msg).show();
        Intent intent = new Intent("elnerex.intent.action.BROADCAST_USER_LOGIN ");
        mContext.sendBroadcast(intent);
    }

    // The WebView is created once and kept invisible, since it only loads the page and exposes its
    // HTML. Each call clears the scan flag so the next "code=" URL is handled.
    private void requestWeixinQrCode() {
        mWexinCodeScanSuccess = false;
        if (mWebView == null) {
            mWebView = new WebView(mContext);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebViewClient(new MyWebViewClient());
            mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
            mWebView.setVisibility(View.INVISIBLE);
        }
        // Example: an image loaded at t=1000 and requested again at t=100000 gives 99000 < 180000,
        // so the cached URL is shown again with isReload true. At t=200000 the difference is
        // 199000, which exceeds the limit and starts a background load.
        long currentTime = System.currentTimeMillis();
        // a QR code older than the timeout (or none yet) is loaded again
        if (currentTime - mLastGetWxCodeTime > WEIXIN_QR_TIMEOUT) {
            mWeixinImg.setVisibility(View.INVISIBLE);
            mWeixinWaitingWindow.setVisibility(View.VISIBLE);
            BackgroundExecutor.execute(getWxCodeRunnable);
        } else if (!TextUtils.isEmpty(mWeixinCodeUrl)) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_HTML_SUCCESS, true));
        }
    }

    // Forwards avatar changes, including null on logout, to the listener registered through
    // setOnLoginFragListener, if any.
    final void responseOnAvatarChange(Bitmap bitmap) {
        if (mOnLoginFragListener != null) {
            mOnLoginFragListener.onAvatarChange(bitmap);
        }
    }

    final void showBindWechatResultNotice(boolean success) {
        if (mBindWechatNotice == null) {
            mBindWechatNotice = new BindResultNotice(mContext);
        }
        // Shows the success or failure notice for 3000 ms.
        mBindWechatNotice.show(success, 3000);
    }

    // Refreshes the info screen from LoginBiz on every call. The bind prompt is shown only when
    // WeChat is not yet bound, and the avatar is loaded asynchronously.
    private void showUserInfo() {
        initUserInfoLayout();
        addUserInfoLayoutListener();
        initBindWeixinNoticeLayout(!mLoginBiz.isWeixinBound());
        mLayoutOfInfo.setVisibility(View.VISIBLE);
        UserInfo user = mLoginBiz.getUserInfo();
        if (user != null) {
            mTvUid.setText(user.uid);
            mTvUserId.setText(user.userId);
            mTvUserName.setText(user.nickname);
            mTvUserEmail.setText(user.email);
            // LoginUtils.isWeixinUser decides whether the avatar URL comes from mLoginBiz or from
            // the user record.
            boolean useLoginAvatar = LoginUtils.isWeixinUser(user.userId);
            String iconUrl = useLoginAvatar ? mLoginBiz.getWeixinAvatarUrl() : user.avatarUrl;
            // A cancelled or failed load falls back to the default user icon; only a completed
            // load notifies the avatar listener.
            ImageLoader.getInstance().loadImage(iconUrl, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    mUserIcon.setBackgroundResource(R.drawable.ic_record_navigation_user_nor);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    mUserIcon.setBackgroundDrawable(new BitmapDrawable(loadedImage));
                    responseOnAvatarChange(loadedImage);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    mUserIcon.setBackgroundResource(R.drawable.ic_record_navigation_user_nor);
                }
            });
        }
    }

    // Resizes the first child of mFocusView to the new focus view's width and height; mFocusView
    // must be non-null.
    public void initFocusView(View newFocus) {
        View view = mFocusView.getChildAt(0);
        ViewGroup.LayoutParams para = view.getLayoutParams();
        para.width = newFocus.getWidth();
        para.height = newFocus.getHeight();
        view.setLayoutParams(para);
    }

    // False only while the bind QR overlay exists and is visible.
    public boolean isTopView() {
        return mViewBarcode == null || mViewBarcode.getVisibility() != View.VISIBLE;
    }

    // Converts absolute target coordinates into offsets from the focus child's current x and y,
    // then animates mFocusView itself. Does nothing when mFocusView is null.
    public void moveFocusView(int width, int height, int x, int y, int duration) {
        if (mFocusView != null) {
            View view = mFocusView.getChildAt(0);
            int toX = (int) (x - view.getX());
            int toY = (int) (y - view.getY());
            moveFocusView(mFocusView, width, height, toX, toY, duration);
        }
    }

    // Uses the view's window position and size as the target; the frame is resized first only when
    // mFocusView exists.
    public void moveFocusView(View newFocus, int duration) {
        if (newFocus != null) {
            if (mFocusView != null) {
                initFocusView(newFocus);
            }
            int[] xy = new int[2];
            newFocus.getLocationInWindow(xy);
            moveFocusView(newFocus.getWidth(), newFocus.getHeight(), xy[0], xy[1], duration);
        }
    }

    // x and y are made relative to the root by subtracting the offset saved in onAttachedToWindow.
    // Example: x=300 with mRootX=100 animates to 200.
    public void moveFocusView(final View view, int width, int height, int x, int y, int duration) {
        ViewPropertyAnimator anim = view.animate();
        anim.setDuration(duration);
        anim.x(x - mRootX);
        anim.y(y - mRootY);
        // The first move uses a fixed 100 ms and shows the view only when the animation ends;
        // later moves show it at once and use the given duration.
        if (mIsFirst) {
            anim.setDuration(100);
            anim.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationStart(Animator arg0) {
                }
            });
        } else {
            view.setVisibility(View.VISIBLE);
        }
        anim.start();
    }

    // A single listener is kept; a later call replaces it, and null stops avatar notifications.
    public void setOnLoginFragListener(LoginFragListener l) {
        mOnLoginFragListener = l;
    }
}
