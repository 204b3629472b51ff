package com.brivelia.live.user;

import android.content.Context;
import android.text.TextUtils;

import net.elnerex.tool.App;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers of the WeChat sign-in: the QR page's address, the QR image in its HTML, WeChat accounts.
 */
final class LoginUtils {

    /** Accounts made through WeChat carry this prefix in their user id. */
    static final String WEIXIN_USER_PREFIX = "wx_";

    private static final String WEIXIN_LOGIN_PATH = "/api/wxlogin.php";
    private static final String ACCOUNT_HOST = "http://my.streamhost.example";

    private static final Pattern QR_IMG = Pattern.compile("<img[^>]*?src=[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    private LoginUtils() {
    }

    /** The account server's WeChat QR page (the elnerex.server setting takes the host's place). */
    static String getWeixinLoginUrl(Context context) {
        String server = System.getProperty(App.SERVER_PROPERTY);
        return (server != null ? server : ACCOUNT_HOST) + WEIXIN_LOGIN_PATH;
    }

    /** The address of the first image in the page, the QR code; null when there is none. */
    static String parseQrCodeUrl(String html) {
        if (TextUtils.isEmpty(html)) {
            return null;
        }
        Matcher m = QR_IMG.matcher(html);
        return m.find() ? m.group(1) : null;
    }

    static boolean isWeixinUser(String userId) {
        return userId != null && userId.startsWith(WEIXIN_USER_PREFIX);
    }
}
