package com.brivelia.live.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.brivelia.common.module.UserInfo;
import com.brivelia.dev.common.util.BackgroundExecutor;
import com.brivelia.dev.common.util.LogUtil;

import net.elnerex.tool.App;
import net.elnerex.tool.Md5Util;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 登录业务: signs in to the account server (account and password, or a scanned WeChat code), binds
 * WeChat to the signed-in account and keeps the signed-in user. Requests run on a background
 * thread; results go to the {@link LoginDataListener}.
 */
public class LoginBiz {

    static final String TAG = LoginBiz.class.getSimpleName();

    static final String SIGNIN_URL = "http://my.streamhost.example/api/signin.php";
    static final String USERINFO_URL = "http://my.streamhost.example/api/userinfo.php";

    private static final String PREFS = "login_user";
    private static final String KEY_REMEMBER = "remember_password";

    private final Context mContext;
    LoginDataListener mListener;
    volatile boolean mLoggingIn;
    volatile UserInfo mUserInfo;
    volatile String mUserName;
    volatile boolean mWeixinBound;
    volatile LoginResult mLoginResult;

    /** The account server's answer to the last sign-in. */
    public static final class LoginResult {
        final int code;
        final String message;

        LoginResult(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public LoginBiz(Context context) {
        mContext = context;
    }

    public void setOnLoginDataListener(LoginDataListener l) {
        mListener = l;
    }

    public void release() {
        mListener = null;
    }

    public boolean isLogin() {
        return mUserInfo != null;
    }

    public boolean isLoggingIn() {
        return mLoggingIn;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getNickName() {
        UserInfo user = mUserInfo;
        return user == null ? null : user.nickname;
    }

    public String getWeixinAvatarUrl() {
        UserInfo user = mUserInfo;
        return user == null ? null : user.avatarUrl;
    }

    public boolean isWeixinBound() {
        UserInfo user = mUserInfo;
        return mWeixinBound || (user != null && LoginUtils.isWeixinUser(user.userId));
    }

    public LoginResult getLoginResult() {
        return mLoginResult;
    }

    public boolean isRememberPassword() {
        return prefs().getBoolean(KEY_REMEMBER, false);
    }

    public void setRememberPassword(boolean remember) {
        prefs().edit().putBoolean(KEY_REMEMBER, remember).apply();
    }

    public void login(String userName, String password) {
        mLoggingIn = true;
        BackgroundExecutor.execute(new LoginRunnable(this, userName,
                "u=" + encode(userName) + "&p=" + Md5Util.md5String(password)));
    }

    public void weixinLogin(String url) {
        mLoggingIn = true;
        BackgroundExecutor.execute(new WeixinRunnable(this, false, "code=" + encode(Uri.parse(url).getQueryParameter("code"))));
    }

    public void bindWeixin(String url) {
        BackgroundExecutor.execute(new WeixinRunnable(this, true,
                "bind=1&code=" + encode(Uri.parse(url).getQueryParameter("code"))));
    }

    public void logout() {
        mUserInfo = null;
        mUserName = null;
        mWeixinBound = false;
        App.setUserCookie("");
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Posts the sign-in form; on the server's yes ({"suc":0}) keeps the cookie and loads the user.
     * Returns whether the user is signed in.
     */
    final boolean signIn(String userName, String postData) {
        String response = App.httpPost(SIGNIN_URL, postData);
        try {
            if (response == null) {
                mLoginResult = new LoginResult(-1, null);
                return false;
            }
            JSONObject json = new JSONObject(response);
            mLoginResult = new LoginResult(json.optInt("suc", -1), json.optString("msg").trim());
            if (mLoginResult.code != 0) {
                return false;
            }
            App.setUserCookie(json.optString("cookie").trim());
            JSONObject info = new JSONObject(App.httpGet(USERINFO_URL));
            UserInfo user = new UserInfo();
            user.uid = info.optString("uid");
            user.userId = info.optString("userid");
            user.nickname = info.optString("nickname");
            user.email = info.optString("email");
            user.avatarUrl = info.optString("avatar");
            mUserName = userName != null ? userName : user.userId;
            mUserInfo = user;
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "sign-in answer unreadable: " + e);
            return false;
        }
    }

    /** Signs in with account and password. */
    static final class LoginRunnable implements Runnable {
        private final LoginBiz mOwner;
        private final String mUserName;
        private final String mPostData;

        LoginRunnable(LoginBiz owner, String userName, String postData) {
            mOwner = owner;
            mUserName = userName;
            mPostData = postData;
        }

        @Override
        public void run() {
            boolean success = mOwner.signIn(mUserName, mPostData);
            mOwner.mLoggingIn = false;
            LoginDataListener l = mOwner.mListener;
            if (l != null) {
                l.onLoginResponse(success);
            }
        }
    }

    /** Signs in, or binds the signed-in account, with a scanned WeChat code. */
    static final class WeixinRunnable implements Runnable {
        private final LoginBiz mOwner;
        private final boolean mBind;
        private final String mPostData;

        WeixinRunnable(LoginBiz owner, boolean bind, String postData) {
            mOwner = owner;
            mBind = bind;
            mPostData = postData;
        }

        @Override
        public void run() {
            if (mBind) {
                String userName = mOwner.mUserName;
                boolean success = mOwner.signIn(userName, mPostData);
                if (success) {
                    mOwner.mWeixinBound = true;
                }
                LoginDataListener l = mOwner.mListener;
                if (l != null) {
                    LoginResult result = mOwner.mLoginResult;
                    l.onBindWeChatResponse(success, result == null ? null : result.message);
                }
            } else {
                boolean success = mOwner.signIn(null, mPostData);
                mOwner.mLoggingIn = false;
                if (success) {
                    mOwner.mWeixinBound = true;
                }
                LoginDataListener l = mOwner.mListener;
                if (l != null) {
                    l.onWeiXinLoginResponse(success);
                }
            }
        }
    }
}
