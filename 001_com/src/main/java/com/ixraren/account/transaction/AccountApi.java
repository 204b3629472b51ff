/*
 * Static entry points for the account service. Each method creates a fresh HttpDataLoader and
 * fills a new parameter map with its fixed keys. Methods that take otherParams then merge the
 * caller's extra entries. Each fires one asynchronous request to an AccountUrls endpoint, and the
 * outcome arrives on the given callback from a worker thread. Requests are form POSTs returning
 * JSON text, with three exceptions: getPasswordChangeInfo uses GET, getCheckCodeImage returns a
 * bitmap, and getQrCodeImage hands its JSON to QrCodeCallback, which chains a second bitmap
 * request.
 */
package com.ixraren.account.transaction;

import android.graphics.Bitmap;

import com.ixraren.account.datacontract.HttpDataLoader;
import com.ixraren.account.datacontract.IDataLoaderCallback;
import com.ixraren.account.datacontract.ResponseType;

import java.util.HashMap;

public class AccountApi {


    /**
     * otherParams entries are put after the fixed keys, so an extra entry with the same name, such
     * as "format", replaces the fixed value. Every value, fixed or extra, must be non-null. A null
     * makes body encoding throw on the worker thread, and the callback then gets
     * NETWORK_ERROR_UNKNOWN.
     */
    public static void loginWithSceneFlag(IDataLoaderCallback<String> callback, String loginid, String sceneFlag, String channel, String format, HashMap<String, String> otherParams) {
        HttpDataLoader httpDataLoader = new HttpDataLoader();
        HashMap<String, String> params = new HashMap<>();
        params.put("loginid", loginid);
        params.put("sceneFlag", sceneFlag);
        params.put("channel", channel);
        params.put("format", format);
        if (otherParams != null) {
            for (String key : otherParams.keySet()) {
                params.put(key, otherParams.get(key));
            }
        }
        httpDataLoader.request(AccountUrls.SCENE_LOGIN_URL, params).load(callback);
    }

    /**
     * The result type is set before request so that load decodes the body as a Bitmap. The JSON
     * "error" check does not apply on this path.
     */
    public static void getCheckCodeImage(IDataLoaderCallback<Bitmap> callback, String uuid, String sceneId) {
        HttpDataLoader httpDataLoader = new HttpDataLoader();
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("sceneId", sceneId);
        httpDataLoader.setResultType(ResponseType.BITMAP_CHECK_CODE).request(AccountUrls.CHECK_CODE_IMAGE_URL, params).load(callback);
    }


    /**
     * format is fixed to json here but can still be replaced through otherParams.
     */
    public static void verifyImageCode(IDataLoaderCallback<String> callback, String channel, String uuid, String imageCode, HashMap<String, String> otherParams) {
        HttpDataLoader httpDataLoader = new HttpDataLoader();
        HashMap<String, String> params = new HashMap<>();
        params.put("channel", channel);
        params.put("uuid", uuid);
        params.put("imageCode", imageCode);
        params.put("format", "json");
        if (otherParams != null) {
            for (String key : otherParams.keySet()) {
                params.put(key, otherParams.get(key));
            }
        }
        httpDataLoader.request(AccountUrls.VERIFY_IMAGE_CODE_URL, params).load(callback);
    }


    /**
     * All eleven fixed fields are always sent, so each must be a non-null string even when unused;
     * an empty string is accepted and encodes as an empty value.
     */
    public static void loginByPhone(IDataLoaderCallback<String> callback, String phoneNum, String password, String encryptPassword,
                                    String scene, String sceneFlag, String checkCode, String channel, String uuid, String appplt, String appid, String appver, HashMap<String, String> otherParams) {
        HttpDataLoader httpDataLoader = new HttpDataLoader();
        HashMap<String, String> params = new HashMap<>();
        params.put("phoneNum", phoneNum);
        params.put("password", password);
        params.put("encryptPassword", encryptPassword);
        params.put("scene", scene);
        params.put("sceneFlag", sceneFlag);
        params.put("checkCode", checkCode);
        params.put("channel", channel);
        params.put("uuid", uuid);
        params.put("appplt", appplt);
        params.put("appid", appid);
        params.put("appver", appver);
        if (otherParams != null) {
            for (String key : otherParams.keySet()) {
                params.put(key, otherParams.get(key));
            }
        }
        httpDataLoader.request(AccountUrls.PHONE_LOGIN_URL, params).load(callback);
    }

    /**
     * description：密码登录
     */
    public static void loginWithPassword(IDataLoaderCallback callback, String username, String password, String encryptPassword, String appplt, String appid, String appver, String channel, String format, HashMap<String, String> otherParams) {
        HttpDataLoader httpDataLoader = new HttpDataLoader();
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("encryptPassword", encryptPassword);
        params.put("appplt", appplt);
        params.put("appid", appid);
        params.put("appver", appver);
        params.put("channel", channel);
        params.put("format", format);
        if (otherParams != null) {
            for(String key : otherParams.keySet()){
                params.put(key, otherParams.get(key));
            }
        }
        httpDataLoader.request(AccountUrls.PASSWORD_LOGIN_URL, params).load(callback);
    }

    /**
     * description：验证码登录
     */
    public static void loginWithVerifyCode(IDataLoaderCallback callback, String username, String password, String verifyCode, String uuid, String uid, String deviceid,
                                           String appver, String appplt, String appid, String loginChannel, String snversion, String format, HashMap<String, String> otherParams) {
        HttpDataLoader httpDataLoader = new HttpDataLoader();
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("verifyCode", verifyCode);
        params.put("uuid", uuid);
        params.put("uid", uid);
        // deviceid goes out under the key "deviceId"; the other arguments keep their own names as
        // keys.
        params.put("deviceId", deviceid);
        params.put("appver", appver);
        params.put("appplt", appplt);
        params.put("appid", appid);
        params.put("loginChannel", loginChannel);
        params.put("snversion", snversion);
        params.put("format", format);
        if (otherParams != null) {
            for(String key : otherParams.keySet()){
                params.put(key, otherParams.get(key));
            }
        }
        httpDataLoader.request(AccountUrls.VERIFY_CODE_LOGIN_URL, params).load(callback);
    }

    /**
     * description：自动登录
     */
    public static void autoLoginByToken(IDataLoaderCallback callback, String username, String token, String from, String uid, String appplt, String appid, HashMap<String, String> otherParams) {
        HttpDataLoader httpDataLoader = new HttpDataLoader();
        HashMap<String, String> params = new HashMap<>();
        params.put("format", "json");
        params.put("username", username);
        params.put("token", token);
        params.put("from", from);
        params.put("uid", uid);
        params.put("appplt", appplt);
        params.put("appid", appid);
        if (otherParams != null) {
            for(String key : otherParams.keySet()){
                params.put(key, otherParams.get(key));
            }
        }
        httpDataLoader.setUseCache(true);
        httpDataLoader.request(AccountUrls.TOKEN_LOGIN_URL, params).load(callback);
    }


    public static void requestDeviceToken(IDataLoaderCallback<String> callback, String loginid, String sceneFlag, String deviceId, String exParams, String ip, String format) {
        HttpDataLoader httpDataLoader = new HttpDataLoader();
        HashMap<String, String> params = new HashMap<>();
        // Keys differ from the argument names here: loginid is sent as "channel" and exParams as
        // "dfpToken". There is no otherParams, so the map holds exactly these six keys.
        params.put("channel", loginid);
        params.put("sceneFlag", sceneFlag);
        params.put("deviceId", deviceId);
        params.put("dfpToken", exParams);
        params.put("ip", ip);
        params.put("format", format);
        httpDataLoader.request(AccountUrls.DEVICE_TOKEN_URL, params).load(callback);
    }

    public static void checkAliasDevice(IDataLoaderCallback<String> callback, String aliasName, String scene, String sceneFlag,
                                        String deviceId, String dfpToken, String channel, String uuid, String checkcode, String ip, String format) {
        HttpDataLoader httpDataLoader = new HttpDataLoader();
        HashMap<String, String> params = new HashMap<>();
        params.put("aliasName", aliasName);
        params.put("scene", scene);
        params.put("sceneFlag", sceneFlag);
        params.put("deviceId", deviceId);
        params.put("dfpToken", dfpToken);
        params.put("channel", channel);

        params.put("uuid", uuid);
        // checkcode goes out under the key "imageCode", the same key verifyImageCode uses.
        params.put("imageCode", checkcode);
        params.put("ip", ip);
        params.put("format", format);
        httpDataLoader.request(AccountUrls.ALIAS_DEVICE_CHECK_URL, params).load(callback);
    }


    /**
     * description：应用配置
     */
    public static void getAppConfig(IDataLoaderCallback<String> callback) {
        // Only format is sent, which keeps the map non-empty as buildQueryString requires.
        HttpDataLoader httpDataLoader = new HttpDataLoader();
        HashMap<String, String> params = new HashMap<>();
        params.put("format", "json");
        httpDataLoader.request(AccountUrls.APP_CONFIG_URL, params).load(callback);
    }

    public static void getPasswordChangeInfo(IDataLoaderCallback<String> callback, String version) {
        HttpDataLoader httpDataLoader = new HttpDataLoader();
        // setUseGet must come before request, which chooses between query string and body at call
        // time. In GET mode request builds the query on the caller's thread, so a null version
        // throws there instead of reaching the callback. For example, version "3" produces the
        // query qrcode=UC_PASSWORD_CHANGE and version=3 in HashMap order.
        httpDataLoader.setUseGet(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("qrcode", "UC_PASSWORD_CHANGE");
        params.put("version", version);
        httpDataLoader.request(AccountUrls.PASSWORD_CHANGE_URL, params).load(callback);
    }

    /**
     * description：获取可用的登录方式
     */
    public static void getLoginType(IDataLoaderCallback<String> callback, String username, String logintype) {
        HttpDataLoader httpDataLoader = new HttpDataLoader();
        HashMap<String, String> params = new HashMap<>();
        params.put("format", "json");
        params.put("username", username);
        params.put("logintype", logintype);
        httpDataLoader.request(AccountUrls.LOGIN_TYPE_URL, params).load(callback);
    }

    /**
     * description：登出会话
     */
    public static void logout(IDataLoaderCallback<String> callback, String username, String token) {
        HttpDataLoader httpDataLoader = new HttpDataLoader();
        HashMap<String, String> params = new HashMap<>();
        params.put("format", "json");
        params.put("username", username);
        params.put("token", token);
        httpDataLoader.request(AccountUrls.LOGOUT_URL, params).load(callback);
    }

    /**
     * description：用户信息查询
     */
    public static void getUserInfo(IDataLoaderCallback<String> callback, String username, String token) {
        // Sends the same three fields as logout; only the endpoint differs. queryUserInfo below
        // sends these plus any otherParams.
        HttpDataLoader httpDataLoader = new HttpDataLoader();
        HashMap<String, String> params = new HashMap<>();
        params.put("format", "json");
        params.put("username", username);
        params.put("token", token);
        httpDataLoader.request(AccountUrls.USER_INFO_URL, params).load(callback);
    }

    /**
     ** description：用户信息查询自定义
     **/
    public static void queryUserInfo(IDataLoaderCallback<String> callback, String username, String token, HashMap<String, String> otherParams) {
        HttpDataLoader httpDataLoader = new HttpDataLoader();
        HashMap<String, String> params = new HashMap<>();
        params.put("format", "json");
        params.put("username", username);
        params.put("token", token);
        if (otherParams != null) {
            for(String key : otherParams.keySet()){
                params.put(key, otherParams.get(key));
            }
        }
        httpDataLoader.request(AccountUrls.QUERY_USER_INFO_URL, params).load(callback);
    }

    /**
     * description：获取用户消费产品
     */

    public static void getPackageInfo(IDataLoaderCallback<String> callback, String username, String token, String packageid) {
        HttpDataLoader httpDataLoader = new HttpDataLoader();
        HashMap<String, String> params = new HashMap<>();
        params.put("format", "json");
        params.put("username", username);
        params.put("packageid", packageid);
        params.put("token", token);
        httpDataLoader.request(AccountUrls.PACKAGE_INFO_URL, params).load(callback);
    }

    /**
     * Performs two requests in sequence. This one posts to QR_ID_URL and gets JSON. QrCodeCallback
     * then reads the qrid from its "result" field and requests QR_IMAGE_URL with size as text. The
     * bitmap or any error goes to callback. size is not part of this first request.
     */
    public static void getQrCodeImage(IDataLoaderCallback<BitMapResult> callback, String from, int size) {
        HttpDataLoader httpDataLoader = new HttpDataLoader();
        HashMap<String, String> params = new HashMap<>();
        params.put("format", "json");
        params.put("from", from);
        httpDataLoader.request(AccountUrls.QR_ID_URL, params).load(new QrCodeCallback(size, callback));
    }

    /**
     * description：检测二维码登录结果;
     */

    public static void checkQrLogin(IDataLoaderCallback<String> callback, String from, String qrid, HashMap<String, String> otherParams) {
        HttpDataLoader httpDataLoader = new HttpDataLoader();
        HashMap<String, String> params = new HashMap<>();
        params.put("format", "json");
        params.put("from", from);
        params.put("qrid", qrid);
        if (otherParams != null) {
            for(String key : otherParams.keySet()){
                params.put(key, otherParams.get(key));
            }
        }
        httpDataLoader.setUseCache(true);
        httpDataLoader.request(AccountUrls.QR_LOGIN_CHECK_URL, params).load(callback);
    }

    /**
     * description：用二维码登录结果获取的token进行登录;
     */

    public static void qrLoginWithToken(IDataLoaderCallback<String> callback, String token, String username, String qrid, String from, HashMap<String, String> otherParams) {
        HttpDataLoader httpDataLoader = new HttpDataLoader();
        HashMap<String, String> params = new HashMap<>();
        params.put("format", "json");
        params.put("from", from);
        params.put("qrid", qrid);
        params.put("username", username);
        params.put("qrid", qrid);
        params.put("token", token);
        if (otherParams != null) {
            for(String key : otherParams.keySet()){
                params.put(key, otherParams.get(key));
            }
        }
        httpDataLoader.setUseCache(true);
        httpDataLoader.request(AccountUrls.QR_TOKEN_LOGIN_URL, params).load(callback);
    }


    public static void getSceneInfo(IDataLoaderCallback<String> callback, String loginid, String sceneFlag,
                                    String channel, HashMap<String, String> otherParams) {
        HttpDataLoader httpDataLoader = new HttpDataLoader();
        HashMap<String, String> params = new HashMap<>();
        // loginid is sent under "username" here, whereas loginWithSceneFlag sends it as "loginid".
        params.put("username", loginid);
        params.put("sceneFlag", sceneFlag);
        params.put("channel", channel);
        params.put("format", "json");
        if (otherParams != null) {
            for(String key : otherParams.keySet()){
                params.put(key, otherParams.get(key));
            }
        }
        httpDataLoader.request(AccountUrls.SCENE_INFO_URL, params).load(callback);
    }

    /**
     * description：使用odin查询以及返回
     */

    public static void queryByOdin(IDataLoaderCallback<String> callback, String type, String odin) {
        // No format key is added, unlike most calls in this class, so the body holds exactly type
        // and odin.
        HttpDataLoader httpDataLoader = new HttpDataLoader();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("odin", odin);
        httpDataLoader.request(AccountUrls.ODIN_QUERY_URL, params).load(callback);
    }
}
