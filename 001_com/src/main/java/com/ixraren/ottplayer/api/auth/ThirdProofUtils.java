/*
 * Keeps the SDK authentication result in a static AuthBean and answers permission and
 * play-parameter queries from it. doAuths runs an Authenticate request whose listener stores the
 * AuthBean and then notifies the caller's OnAuthCallback and OnAuthListener. Until that has
 * happened, onAuthResult, getPlayParams, getCatagoryId and desToStr throw PlayErrorException,
 * while getImageCode returns an empty string. doAuthNew signs the same way but goes through
 * SenderManager and hands an AuthBeanNew to the callback without storing it, so after doAuthNew
 * alone hasSdkAuthed stays false.
 */
package com.ixraren.ottplayer.api.auth;

import com.ixraren.ottplayer.epg.data.remote.RemoteDataReaderListener;
import com.ixraren.protocols.databean.AuthBean;
import com.ixraren.protocols.databean.AuthBeanNew;
import com.ixraren.protocols.exception.PlayErrorException;
import com.ixraren.protocols.iplayer.OnAuthCallback;
import com.ixraren.protocols.iplayer.OnAuthListener;
import com.ixraren.protocols.sender.ErrorResponseModel;
import com.ixraren.protocols.sender.HttpSenderCallback;
import com.ixraren.protocols.sender.SenderManager;
import com.ixraren.protocols.utils.DesUtil;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.apache.common.codec.digest.HmacUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ThirdProofUtils {
    /**
     * The field is static, so the result outlives the singleton: release clears only instance, and
     * an instance later returned by getThirdProof still sees the stored AuthBean.
     */
    static AuthBean authBean;
    private static ThirdProofUtils instance;
    private RemoteDataReaderListener remoteDataReaderListener;
    private Authenticate authenticate;
    /**
     * Method-type codes accepted by onAuthResult; each maps to one permission flag in ConfigBean.
     */
    public static final int OTT_SDK_LOOP = 0;
    public static final int OTT_SDK_VOD_LIVE = 1;
    public static final int OTT_SDK_BIP = 2;
    public static final int OTT_SDK_QOS = 3;
    public static final int OTT_SDK_SHOP = 4;

    private ThirdProofUtils() {

    }

    public static ThirdProofUtils getThirdProof() {
        if (instance == null) {
            instance = new ThirdProofUtils();
        }
        return instance;
    }

    /**
     * Drops the singleton so the next getThirdProof builds a new one; the authenticate field and
     * the listener go with it.
     */
    public void release() {
        if (instance != null) {
            instance = null;
        }
    }

    public void doAuthNew(String source, String channelKey, String channel, String signMethod, final OnAuthListener listener, final OnAuthCallback callback) {
        // Builds the signature text exactly as Authenticate.setHeaders does, then hashes it with
        // signMethod as the HMAC-SHA1 key.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String tempSign = "channelKey" + channelKey + "source" + source + "ssgw-channel" + channel
                + "ssgw-timestamp" + timestamp;
        LogUtils.d("test", "Authenticate sign is " + tempSign);
        try {
            tempSign = HmacUtils.hmacSha1Hex(signMethod, tempSign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The timestamp and sign go to the sender as separate arguments, not as headers. The
        // success path casts the payload to AuthBeanNew.
        SenderManager.getTvSportsSender().doSDKAuth(new HttpSenderCallback() {
            @Override
            public void onSuccess(Object data) {
                AuthBeanNew authBeanNew = (AuthBeanNew) data;
                notifySuccess(authBeanNew);
            }

            @Override
            public void onFail(ErrorResponseModel model) {
                if (listener != null) {
                    listener.onAuthError(model.code, model.message);
                }
            }

            public void notifySuccess(AuthBeanNew authBeanNew) {
                // A null payload is dropped: neither the callback nor the listener is notified.
                if (authBeanNew != null) {
                    if (callback != null) {
                        callback.onAuthSuccessCallback(authBeanNew);
                    }
                    if (listener != null) {
                        // Success is always reported to the listener as 200 with a fixed message,
                        // whatever the server returned.
                        listener.onAuthSuccess(200, "认证成功");
                    }
                }

            }
        }, channel, timestamp, tempSign, source, channelKey);
    }

    public boolean doAuths(String source, String channelKey, String channel, String signMethod, final OnAuthListener listener, final OnAuthCallback callback) {

        // A new listener is built on every call. On success it stores the AuthBean before
        // notifying, so the callback can already use the query methods.
        remoteDataReaderListener = new RemoteDataReaderListener() {
            @Override
            public void querySucceed(Object info, String rsp) {
                authBean = (AuthBean) info;
                if (callback != null) callback.onAuthSuccessCallback(info);
                if (listener != null) listener.onAuthSuccess(200, "认证成功");
            }

            @Override
            public void queryFailed(int code, String msg, String rsp) {
                LogUtils.i("PLAYER--", "[ThirdProofUtils][doAuths][queryFailed] code = " + code + "  msg = " + msg);
                if (listener != null) listener.onAuthError(code, msg);
            }
        };
        // The Authenticate instance is created once and reused by later calls on the same
        // singleton.
        if (authenticate == null) {
            authenticate = new Authenticate(remoteDataReaderListener);
        }
        authenticate.doAuth(source, channelKey, channel, signMethod);
        // Returns true once the request has started; the outcome arrives later through the
        // listener.
        return true;
    }

    /**
     * 认证结果
     *
     * @param methodType OTT_SDK_* 常量之一
     * @throws PlayErrorException
     */
    public boolean onAuthResult(int methodType) throws PlayErrorException {
        LogUtils.i("PLAYER--", "[ThirdProofUtils][onAuthResult] methodType = " + methodType);
        // Only a null AuthBean is checked here; configBean is dereferenced directly below.
        if (authBean == null) {
            throw new PlayErrorException("It must be verified before playing");
        }
        boolean result = false;
        // A flag value of exactly 1 grants the permission. For example, methodType 2 with
        // permission_bip 1 returns true, and a methodType outside 0 to 4 returns false.
        switch (methodType) {
            case OTT_SDK_LOOP:
                result = authBean.configBean.permission_loop == 1 ? true : false;
                break;
            case OTT_SDK_VOD_LIVE:
                result = authBean.configBean.permission_vod_live == 1 ? true : false;
                break;
            case OTT_SDK_BIP:
                result = authBean.configBean.permission_bip == 1 ? true : false;
                break;
            case OTT_SDK_QOS:
                result = authBean.configBean.permission_qos == 1 ? true : false;
                break;
            case OTT_SDK_SHOP:
                result = authBean.configBean.permission_shop == 1 ? true : false;
                break;
        }
        return result;
    }

    public HashMap<String, String> getPlayParams(HashMap<String, String> playParams) throws PlayErrorException {
        if (playParams == null) {
            throw new PlayErrorException("playParam can not be empty");
        }
        if (authBean == null) {
            throw new PlayErrorException("It must be verified before playing");
        }
        // Keys are written in order and later puts win, so appcate ends as app_cate, not mac.
        playParams.put("appplt", authBean.configBean.appplt);
        playParams.put("appid", authBean.configBean.appid);
        playParams.put("appname", authBean.configBean.app_name);
        playParams.put("appcate", authBean.configBean.mac);
        playParams.put("appnumber", authBean.configBean.app_number);
        playParams.put("ppi", authBean.configBean.play_ppi);
        playParams.put("channel_id", authBean.configBean.channel_id);
        playParams.put("appswtype", authBean.configBean.app_version_type);
        playParams.put("appcate", authBean.configBean.app_cate);
        playParams.put("apptec", authBean.configBean.app_tec);
        playParams.put("channel", authBean.configBean.ad_channel_id);
        playParams.put("ad_platform", authBean.configBean.ad_platform);
        playParams.put("terminal_catagory", authBean.configBean.mac);
        playParams.put("channel_str", authBean.configBean.bip_channel_id);
        // These two fixed values are written last and replace whatever the caller or the config
        // set for appplt and type.
        playParams.put("appplt", "atv");
        playParams.put("type", "box.android");
        return playParams;
    }

    public String getCatagoryId() throws PlayErrorException {
        if (authBean == null) {
            throw new PlayErrorException("It must be verified before playing");
        }
        // A missing config yields an empty id instead of an exception, unlike a missing AuthBean.
        if (authBean.configBean == null) {
            LogUtils.i("PLAYER--", "[ThirdProofUtils][getCatagoryId] configBean = null");
            return "";
        }
        return authBean.configBean.loop_category_id;
    }

    /**
     * Never throws; returns an empty string when the auth result or its config is absent.
     */
    public String getImageCode() {
        if (authBean == null) {
            LogUtils.e("PLAYER--", "[ThirdProofUtils][getImageCode][It must be verified before playing]");
            return "";
        }
        if (authBean.configBean == null) {
            LogUtils.i("PLAYER--", "[ThirdProofUtils][getImageCode] configBean = null");
            return "";
        }
        return authBean.configBean.imageCode;
    }

    public boolean hasSdkAuthed() {
        return authBean != null;
    }

    /**
     * 使用认证配置中的 validate 密钥解密字符串
     *
     * @param sStr 待解密的字符串
     * @throws PlayErrorException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public String desToStr(String sStr) throws PlayErrorException, UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // Both the AuthBean and its config must exist, because the decryption key is the config's
        // validate value.
        if (authBean == null || authBean.configBean == null) {
            throw new PlayErrorException("It must be verified before playing");
        }
        LogUtils.i("PLAYER--", "[ThirdProofUtils][desToStr] sStr =" + sStr);
        return DesUtil.decrypt(sStr, authBean.configBean.validate);
    }
}
