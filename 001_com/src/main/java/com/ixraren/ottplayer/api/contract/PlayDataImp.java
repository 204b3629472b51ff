/*
 * Builds everything a player needs to start one playback. It first fills "vid" or "carousel_sid"
 * in the request map from the source URL, then starts the play.xml request through DataServiceMgr.
 * The calling thread waits on a one-count latch until either callback fires, and the XML is then
 * parsed into an UpperPlayObj. Parse, address and payment errors become typed exceptions.
 * Otherwise the result is wrapped in a MediaPlayInfo, whose definition, DRM flag and start and end
 * positions come from DataConfig, saved preferences and the parsed object. That MediaPlayInfo is
 * handed to a new EpgDataSourceBuilderImpl, which is returned.
 */
package com.ixraren.ottplayer.api.contract;

import android.text.TextUtils;

import com.ixraren.ottplayer.entity.play.PlayHandleObj;
import com.ixraren.ottplayer.service.DataServiceMgr;
import com.ixraren.ottplayer.utils.PlayUrlUtils;
import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.databean.EndPos;
import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.databean.StartPos;
import com.ixraren.protocols.databean.epg.bean.UpperPlayObj;
import com.ixraren.protocols.datasource.DataCallback;
import com.ixraren.protocols.datasource.IEpgPlayData;
import com.ixraren.protocols.datasource.impl.EpgDataSourceBuilderImpl;
import com.ixraren.protocols.exception.DataServiceException;
import com.ixraren.protocols.exception.PlayXmlInvalidException;
import com.ixraren.protocols.exception.PlayXmlNullException;
import com.ixraren.protocols.exception.UserPaymentException;
import com.ixraren.protocols.exception.XmlParseException;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.iplayer.MediaType;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.RightsUtil;
import com.ixraren.protocols.utils.SettingPreferenceUtils;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

/**
 * PlayData的默认实现类
 */
public class PlayDataImp implements IEpgPlayData {
    public static String PKG_NAME;

    /**
     * 设置试看不计时
     */
    public static boolean disableProbation = false;

    /**
     * 获取播放器启播所必需的数据封装
     *
     * @param requestMap             获取play.xml时的请求参数
     * @param vvid                   播放唯一标识
     * @param sourceUrl              播放地址，地址解析参数
     * @param ft                     清晰度
     * @param currentScaleIndex      当前调节状态
     * @param specifyCurrentPosition 直播回看的seek时间
     * @return EpgDataSourceBuilderImpl
     */
    @Override
    public EpgDataSourceBuilderImpl getPlayBuilder(HashMap<String, String> requestMap, String vvid, String sourceUrl, final IPlayer.Definition ft, int currentScaleIndex, int specifyCurrentPosition) throws DataServiceException, PlayXmlInvalidException, PlayXmlNullException, UserPaymentException, XmlParseException {
        LogUtils.d("PlayDataImp", "[PlayDataImp][setThirdBuilderInfo()]");
        // Both callbacks count this latch down, so whichever fires first releases the wait below;
        // await has no timeout.
        final CountDownLatch _signal = new CountDownLatch(1);
        final PlayHandleObj handleObj = new PlayHandleObj();
        // PLAY_TYPE is parsed only when sn_carousel_api is on, and then it must be present and
        // numeric or parseInt throws NumberFormatException. For example, PLAY_TYPE "1" with isLive
        // "true" puts the source URL in carousel_sid and blanks vid; every other case uses it as
        // vid.
        if (DataConfig.sn_carousel_api && Integer.parseInt(requestMap.get("PLAY_TYPE")) == 1) {
            if (!TextUtils.isEmpty(requestMap.get("isLive")) && "true".equals(requestMap.get("isLive"))) {
                requestMap.put("carousel_sid", sourceUrl);
                requestMap.put("vid", "");
            } else {
                requestMap.put("carousel_sid", "");
                requestMap.put("vid", sourceUrl);
            }
        } else {
            requestMap.put("carousel_sid", "");
            requestMap.put("vid", sourceUrl);
        }

        // The anonymous callback can only write into an effectively final holder. Slot 0 is the
        // failure flag, slot 1 the error message and slot 2 the result code.
        final Object[] errors = {false, "", 0};
        DataServiceMgr.getPlayApiInThread(vvid, requestMap, new DataCallback() {
            /**
             * Play.xml的请求成功的callback
             * @param resultCode    网络请求的结果码
             * @param handle        网络请求的标识
             * @param playXml       xml数据
             * @param originUrl     原始url
             */
            @Override
            public void onGetUrls(long resultCode, long handle, String playXml, String originUrl) {
                handleObj.playXml = playXml;
                handleObj.originUrl = originUrl;
                handleObj.handle = handle;
                errors[2] = resultCode;
                _signal.countDown();
            }

            /**
             * Play.xml的请求异常的callback
             * @param msg 相关错误信息
             */
            @Override
            public void onException(String msg) {
                errors[0] = true;
                errors[1] = msg;
                _signal.countDown();
            }
        }, ft.ordinal(), specifyCurrentPosition);
        try {
            // An interrupt is only printed, and the checks below then run on whatever the
            // callbacks have stored so far.
            _signal.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //判断http的错误信息回调，非null即请求失败
        if ((boolean) errors[0] && errors[1] != null) {
            // This fires only when onException ran with a non-null message; a null message falls
            // through to the empty-XML check.
            throw new DataServiceException((String) errors[1]);
        }
        // TextUtils.isEmpty treats null and "" alike, and the exception carries the stored result
        // code as text.
        if (TextUtils.isEmpty(handleObj.playXml)) {
            //该字符串判null异常
            throw new PlayXmlNullException("" + errors[2], "api获取play接口返回的xml数据为null，程序异常");
        }
        //解析数据
        UpperPlayObj playObj = PlayUrlUtils.parsePlayInfoXml(handleObj.handle, handleObj.playXml, handleObj.originUrl, requestMap);
        playObj.result_code = (long) errors[2]; //保存网络请求的情况

        if (playObj == null) {
            throw new NullPointerException("getplayBuilder method exception because playObj is null");
        }
        if (playObj.error != null) {
            // Code -1 means the XML could not be parsed, and any code other than 3 means no usable
            // address. Code 3 is rejected as unpaid only for non-VOD content with pt 1, fdn 1 and
            // canTrail 2 or 3; any other code-3 result continues to playback.
            if (playObj.error.code == -1) {
                throw new XmlParseException("" + playObj.error.code, playObj.error.msg);
            } else if (playObj.error.code != 3) { //xml不为3时：获取播放地址出错
                throw new PlayXmlInvalidException("" + playObj.error.code, playObj.error.msg);
            } else if (!playObj.videoType.equals("3") && playObj.pt == 1 && playObj.fdn == 1 && (playObj.canTrail == 2 || playObj.canTrail == 3)) {
                //xml为3时：提示：该节目为付费，无权观看
                throw new UserPaymentException("" + playObj.error.code, "该节目为付费节目,暂无观看权益");
            }
        }
        playObj.vvid = vvid;

        EpgDataSourceBuilderImpl mDataSource = new EpgDataSourceBuilderImpl();
        // The same request map, already carrying vid and carousel_sid, is handed on to the
        // builder.
        mDataSource.requestMap = requestMap;

        MediaPlayInfo playInfo = new MediaPlayInfo();
        playInfo.playObj = playObj;
        playInfo.sourceUrl = sourceUrl;

        if (playObj.urls != null && playObj.urls.size() != 0) {
            LogUtils.d("PlayDataImp", "playObj.urls:" + playObj.urls.toString());
            // A non-empty URL map is rebuilt by dressFtlist against the number of Definition
            // values, and the origin URL becomes the default address. A null or empty map is kept
            // as it is and rejected further down.
            playInfo.urls = SettingPreferenceUtils.dressFtlist(playObj.urls, IPlayer.Definition.values().length);
            playInfo.url = handleObj.originUrl;
        } else {
            playInfo.urls = playObj.urls;
        }
        //获取当前清晰度
        if (DataConfig.ftPriorityMode == DataConfig.FtPriorityMode.PREFERENCE_FIRST) {
            // Only one priority mode applies. PREFERENCE_FIRST fits the caller's requested
            // definition to the available entries, and SPECIFY does the same with
            // DataConfig.defaultFt.
            playInfo.currentFt = SettingPreferenceUtils.rectifyFt(ft, playInfo.urls);
        }
        if (DataConfig.ftPriorityMode == DataConfig.FtPriorityMode.FIT_TOP && playInfo.urls != null && playInfo.urls.size() != 0) {
            // FIT_TOP takes the last key of the URL map and FIT_LOW takes the first, so these two
            // modes guard against an empty map themselves.
            playInfo.currentFt = playInfo.urls.lastKey();
        }
        if (DataConfig.ftPriorityMode == DataConfig.FtPriorityMode.FIT_LOW && playInfo.urls != null && playInfo.urls.size() != 0) {
            playInfo.currentFt = playInfo.urls.firstKey();
        }
        if (DataConfig.ftPriorityMode == DataConfig.FtPriorityMode.SPECIFY) {
            playInfo.currentFt = SettingPreferenceUtils.rectifyFt(DataConfig.defaultFt, playInfo.urls);
        }
        if (playInfo.urls == null || playInfo.urls.size() == 0) {
            // The check for empty URLs comes after the definition choice, so rectifyFt above may
            // already have been given a null or empty map.
            throw new PlayXmlNullException("" + errors[2], "api获取play接口返回的xml数据异常，urls为空");
        }
        //码率标识符的权限判断
        if (!RightsUtil.isFtIdentification(ft, playInfo.urls)) {
            // If the requested definition fails the rights check, the default definition overrides
            // whatever the priority mode picked.
            playInfo.currentFt = SettingPreferenceUtils.rectifyFt(DataConfig.defaultFt, playInfo.urls);
        }
        playInfo.currentScaleIndex = currentScaleIndex;
        // A videoType of "3" means VOD, and any other value is treated as live.
        playInfo.mediaType = playObj.videoType.equals("3") ? MediaType.VOD : MediaType.LIVE;
        // DRM is read from the entry for the chosen definition, and only the value "1" counts.
        playInfo.isDrm = "1".equals(playInfo.urls.get(playInfo.currentFt).drm);

        //[VOD]seek记忆点
        //[LIVE]回看seek点
        if (playInfo.mediaType == MediaType.LIVE && specifyCurrentPosition >= 0) {
            // For example, live content with specifyCurrentPosition 120 starts a time-shift seek
            // at 120, while -1 gives StartPos.NULL.
            playInfo.startPos = StartPos.LIVE_SHIFT_SEEK.setValue(specifyCurrentPosition);
        } else {
            playInfo.startPos = StartPos.NULL;
        }

        //若为试看，set定位点，和试看的时长
        if (playObj.isProtationVideo()) {
            playInfo.startPos = StartPos.NULL.setValue(0);
            // The trial end point at playObj.fd is skipped only when disableProbation is set and
            // the user is an admin.
            if (!disableProbation || !RightsUtil.isAdmin()) //若非试看不计时权限，则设置试看结束点
                playInfo.endPos = EndPos.PROBATION.setValue(playObj.fd);
        } else {
            if (playInfo.mediaType == MediaType.VOD && (playObj.startTime > 0 || playObj.endTime > 0)) {
                // This marks any VOD with a head or tail mark, whether or not skipping is enabled.
                playInfo.hasHeadOrTail = true;
            }
            //若开启跳头跳尾
            if (playObj.startTime > 0 && SettingPreferenceUtils.getSkipReference()) {
                // Skipping applies only to VOD with no positive start point and the skip
                // preference on. With startTime 90 and endTime 2700, playback starts at 90 and the
                // tail point is 2700; the end time is taken as given, even when it is 0.
                if (playInfo.startPos.getValue() <= 0 && playInfo.mediaType == MediaType.VOD) {
                    playInfo.seekType = 3;
                    playInfo.startPos = StartPos.HEAD_START.setValue((int) playObj.startTime);
                    playInfo.endPos = EndPos.TAIL.setValue((int) playObj.endTime);
                }
            }
        }
        // The builder receives the play info and the raw source URL together as one object array.
        mDataSource.init(new Object[]{playInfo, sourceUrl});
        return mDataSource;
    }


}
