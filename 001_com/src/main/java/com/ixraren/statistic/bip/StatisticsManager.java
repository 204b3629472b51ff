/*
 * Collects playback statistics for a video player and sends them as GET requests built by
 * CountLogUtil. Static state, set through init, addExternalBipPara and the static setters, holds
 * values shared by every report, while the single instance holds per-playback counters. The player
 * drives the StatisticsCallback methods in order. onPreStarted creates the PlayInfoStatistics
 * record and onPrepared stamps start-up data. Buffering, button and bitrate-change callbacks
 * accumulate counts, and onError, onVideoStop or onSizeChangeFull each turn the record into one
 * report through buildParameters and send. Error events take a separate path from onErrorAdOrPlay
 * to buildErrorParameters, which also uses the currentFt recorded by onErrorPre.
 */
package com.ixraren.statistic.bip;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.SettingPreferenceUtils;
import com.ixraren.protocols.utils.SystemUtil;
import com.ixraren.statistic.bip.entity.PlayInfoStatistics;
import com.ixraren.statistic.bip.helper.BipToolsHelper;
import com.ixraren.statistic.bip.parameters.BipAPPType;
import com.ixraren.statistic.errorlog.entity.PlayParamsListener;
import com.ixraren.statistic.utils.CountLogUtil;

import java.util.HashMap;

/**
 * One shared instance receives the player callbacks; most callbacks log and return early when no
 * onPreStarted record exists yet.
 */
public class StatisticsManager implements StatisticsCallback {
    public static final String TAG = "StatisticsManager";
    /**
     * Set from outside through setIsSizeChangeFullScreen; buildParameters reads it together with
     * the per-instance isSizeChangeFull to choose screenType 2.
     */
    private static boolean isSizeChangeFullScreen = false;
    private static Context ctx;
    private static String source;
    private static String shopSource;
    private static String specialTopicId;
    private static String payable;
    private static String projectName;
    /**
     * Only send checks this flag, so disabling it stops playback reports while sendErrorLog still
     * sends error logs.
     */
    private static boolean enable = true;
    private static StatisticsManager INSTANCE;
    /**
     * Built once by init and copied into every playback report; external parameters are merged on
     * top of the computed entries.
     */
    private static HashMap<String, String> fixedParametersMap;
    /**
     * Keeps parameters from addExternalBipPara, including ones added before init, so init can
     * merge them later.
     */
    private static HashMap<String, String> externalParaMap;
    static BipAPPType bipAPPType;
    private static String userName;

    private static final String MULTIPARAMS_BRIDGE_STR = "|";
    private static final String VALUE_BRIDGE_STR = ":";

    // 计算使用到的内部参数
    private String bufferSeekTimes = "";
    /**
     * Whole-second durations joined with "|", fed by onChangeFtEnd when the eng preference is not
     * 1; bufferSeekTimes is fed by onBufferingEnd only when it is 1.
     */
    private String sysBufferSeekTimes = "";
    /**
     * Sum of all buffering intervals in milliseconds since the last reset; reported as whole
     * seconds under "M".
     */
    private int bufferingTimesInMillsec;
    private int bufferingCounts;

    /**
     * The subset of buffering whose seek type was 5; reported as "P" seconds, and its count is
     * subtracted from the total for "Q".
     */
    private int dragBufferingTimesInMillsec;
    private int dragBufferingCounts;

    /**
     * Record of the current playback, replaced on every onPreStarted and null until the first one.
     */
    private PlayInfoStatistics infoStatistics;

    /**
     * Record of the latest ad or play error, replaced on every onErrorAdOrPlay.
     */
    private PlayParamsListener errorInfoStatistics;

    /**
     * True after onError and false after onVideoStop; while true, buildParameters keeps the
     * buffering counters instead of clearing them.
     */
    private boolean isError = false;

    /**
     * Wall-clock start of the current buffering in milliseconds; onVideoStop sets it back to 0.
     */
    private long bufferingStart;
    private boolean isSizeChangeFull = false;

    private int screenType = 1;
    /**
     * Seek type of the buffering in progress; onBufferingEnd reads it and then sets it back to -1.
     */
    private int mSeekType = -1;
    private String currentFt;

    /**
     * Set by onPrepared and cleared by onVideoStop; onSizeChangeFull sends a report only while it
     * is true.
     */
    private boolean isPreStartedSuccess = false;
    /**
     * Last value passed to setSource, restored when setCarouse2VodSource is called with false.
     */
    private static String oldSource;


    private StatisticsManager() {
    }

    public static void enable(boolean isEnable) {
        enable = isEnable;
    }

    /**
     * 获取实例
     *
     * @return StatisticsManager
     */
    public static StatisticsManager getInstance() {
        // Double-checked creation: the outer test skips the lock once the instance exists, and the
        // inner one stops two threads that both saw null from each creating one.
        if (INSTANCE == null) {
            synchronized (StatisticsManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new StatisticsManager();
                }
            }

        }
        return INSTANCE;
    }

    /**
     * 初始化
     *
     * @param context           context
     * @param fixedParameters   固定参数
     * @param bipAppType        业务类型
     */
    public static void init(Context context, HashMap<String, String> fixedParameters, BipAPPType bipAppType) {
        // Context and business type are replaced on every call, but the fixed map is built only on
        // the first call; later calls just log it.
        ctx = context;
        StatisticsManager.bipAPPType = bipAppType;
        if (fixedParametersMap == null) {
            fixedParametersMap = new HashMap<String, String>();
            // Caller entries go in first, so the computed keys below override a caller value with
            // the same key. D6 is the exception and is filled only when the caller left it missing
            // or empty.
            fixedParametersMap.putAll(fixedParameters);
            fixedParametersMap.put("Action", "0");
            fixedParametersMap.put("B", "1");
            fixedParametersMap.put("Y3", BipToolsHelper.getOsVersionName(ctx));
            fixedParametersMap.put("mac", BipToolsHelper.getMac());
            fixedParametersMap.put("D", BipToolsHelper.getMac());
            fixedParametersMap.put("Y5", BipToolsHelper.getDeviceSerialForY5());
            fixedParametersMap.put("WiFimac", BipToolsHelper.getFxWifiMacAddr());
            fixedParametersMap.put("Btmac", BipToolsHelper.getBTMac());
            fixedParametersMap.put("ppos", BipToolsHelper.getPPOSVserion(ctx));
            fixedParametersMap.put("C3", BipToolsHelper.getSerialNumber());
            fixedParametersMap.put("Y7",BipToolsHelper.getRoomVersion());
            // Example: a caller map with "D6" mapped to "" gets the value of getDeviceName, while
            // one with a non-empty "D6" keeps it.
            if (fixedParameters != null && (!fixedParameters.containsKey("D6") ||
                    (fixedParameters.containsKey("D6") && TextUtils.isEmpty(fixedParameters.get("D6"))))) {
                fixedParametersMap.put("D6", BipToolsHelper.getDeviceName());
            }
            // External parameters go in last, so they override both caller and computed values for
            // the same key.
            if (externalParaMap != null && externalParaMap.size() > 0) {
                fixedParametersMap.putAll(externalParaMap);
            }
            LogUtils.i(TAG, "[StatisticsManager][init] init success" + fixedParametersMap.toString());
        } else {
            LogUtils.i(TAG, "[StatisticsManager][init] already inited: " + fixedParametersMap.toString());
        }
    }


    public static void addExternalBipPara(HashMap<String, String> exParaMap) {
        // Null or empty maps are ignored. Entries are kept in externalParaMap so a later init can
        // merge them, and they are merged now if the fixed map already exists.
        if (exParaMap != null && exParaMap.size() > 0) {
            if (externalParaMap == null) {
                externalParaMap = new HashMap<>();
            }
            externalParaMap.putAll(exParaMap);
            if (fixedParametersMap != null) {
                fixedParametersMap.putAll(externalParaMap);
            }
        }
    }


    /**
     * Returns the shared map itself, so changes made through it reach every later report; null
     * before init.
     */
    public HashMap<String, String> getParameters() {
        return fixedParametersMap;
    }


    /**
     * Does nothing while reporting is disabled; playType is passed to CountLogUtil.generateURL
     * together with the encoded parameters.
     */
    private void send(final int playType) {
        if (enable) {
            // Parameters are built on the calling thread, so they reflect the state when send was
            // called. The counter reset inside buildParameters also happens on that thread.
            final HashMap params = buildParameters();
            // A new thread per report runs doGet, so the calling thread does not wait for the
            // request.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = CountLogUtil.generateURL(bipAPPType, CountLogUtil.generateParamString(params), playType);
                    sendRequest(url);
                }
            }).start();
        }
    }

    /**
     * Copies the fixed map and adds values from the current playback record and the buffering
     * counters. Every caller checks that infoStatistics exists first. Side effects: it refreshes
     * WiFimac in the shared map and, unless an error is pending, clears the buffering counters, so
     * each buffering interval is reported once.
     */
    final HashMap buildParameters() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        if (fixedParametersMap == null) {
            LogUtils.i(TAG, "fixed params map is null ----");
        } else {
            // Refreshed on every report, so both the shared map and this report carry the current
            // value.
            fixedParametersMap.put("WiFimac", BipToolsHelper.getFxWifiMacAddr());
            parameters.putAll(fixedParametersMap);
        }
        if (isSizeChangeFullScreen) {
            screenType = 2;
        } else {
            screenType = 1;
        }
        parameters.put("payable", "0");

        // playType 5 gives C=23 and D7=16, playType 4 or type "5" gives 22 and 17, and anything
        // else gives 21 and 18. playType is tested first, so playType 5 with type "5" still gives
        // 23.
        if (infoStatistics.playType == 5) {
            parameters.put("C", "23");
            parameters.put("D7", "16");
        } else if (infoStatistics.playType == 4) {
            parameters.put("C", "22");
            parameters.put("D7", "17");
        } else if ("5".equals(infoStatistics.type)) {
            // 为现场直播的从点位
            parameters.put("C", "22");
            parameters.put("D7", "17");
        } else {
            parameters.put("C", "21");
            parameters.put("D7", "18");
        }
        // 点播启播时间
        parameters.put("L", infoStatistics.startUpTimes < 0 ? "0" : (infoStatistics.startUpTimes + ""));
        // Truncated to whole seconds: 2500 ms of buffering gives "2".
        parameters.put("M", (bufferingTimesInMillsec / 1000) + "");
        parameters.put("N", bufferingCounts + "");
        parameters.put("O", infoStatistics.seekTimes + "");
        // A playType of 0 is reported as "-1"; any other value is reported as it is.
        parameters.put("_X", infoStatistics.playType == 0 ? "-1" : (infoStatistics.playType + ""));
        parameters.put("G", infoStatistics.collecionid);
        parameters.put("sectionid", infoStatistics.sectionId);

        // Example: watchTime 120 and startUpTimes 3 give "117". When watchTime is not larger, as
        // with 2 against 3, the raw "2" is sent.
        parameters.put("I", infoStatistics.watchTime > infoStatistics.startUpTimes ? infoStatistics.watchTime - infoStatistics.startUpTimes + "" : infoStatistics.watchTime + "");
        parameters.put("CI", infoStatistics.type == null ? "" : infoStatistics.type);
        parameters.put("H", infoStatistics.typeName);
        parameters.put("ut", infoStatistics.userType);
        parameters.put("P", dragBufferingTimesInMillsec / 1000 + "");

        parameters.put("VVID", infoStatistics.vvid);
        // Counts buffering events that were not drags: 4 events with 1 drag give "3".
        parameters.put("Q", (bufferingCounts - dragBufferingCounts) + "");
        parameters.put("FT", infoStatistics.ft + "");
        parameters.put("FN", infoStatistics.bitrate + "");
        parameters.put("L1", infoStatistics.playSuccess + "");
        parameters.put("PW", infoStatistics.bwtype + "");
        parameters.put("PK", infoStatistics.sdkstart + "");

        // 设置 PD
        parameters.put("PD", "");

        parameters.put("W2", infoStatistics.errorCode + "");

        parameters.put("PH", infoStatistics.cdnip + "");
        parameters.put("rdch", infoStatistics.rdch + "");
        parameters.put("pause_times", infoStatistics.click_btn_pause + "");
        parameters.put("passportid", userName == null ? "" : userName);
        // 设置 PT
        parameters.put("PT", "");

        // 商城来源参数
        parameters.put("roomid", shopSource == null ? "" : shopSource);
        parameters.put("S1", specialTopicId == null ? "" : specialTopicId);
        parameters.put("ZT", projectName == null ? "" : projectName);

        // 播放时长参数
        parameters.put("FM", infoStatistics.duration + "");
        parameters.put("rdchname", infoStatistics.rdchname);

        parameters.put("sectionTitle", infoStatistics.sectionTitle);

        // Appends the eng-preference durations to the system ones with "|". For example, "2|5" and
        // "3" give "2|5|3", and an empty system string with "3" gives "|3".
        if (!TextUtils.isEmpty(bufferSeekTimes)) {
            sysBufferSeekTimes = sysBufferSeekTimes + MULTIPARAMS_BRIDGE_STR + bufferSeekTimes;
        }

        parameters.put("BBT", sysBufferSeekTimes);

        // 点播长播分离来源参数
        if (infoStatistics.playType == 3 && "411".equals(source)) {
            parameters.put("K", "411");
        } else if (infoStatistics.playType == 5) {
            parameters.put("K", "41");
        } else
            parameters.put("K",
                    source == null ? "" : source);
        // Button counts joined as name:count pairs, e.g.
        // "btn_pause:2|btn_play:1|btn_forward:0|btn_backward:0|btn_down:0|btn_menu:1".
        parameters.put("UA", "btn_pause:" + infoStatistics.click_btn_pause + MULTIPARAMS_BRIDGE_STR +
                "btn_play:" + infoStatistics.click_btn_resume + MULTIPARAMS_BRIDGE_STR +
                "btn_forward:" + infoStatistics.click_btn_forward + MULTIPARAMS_BRIDGE_STR +
                "btn_backward:" + infoStatistics.click_btn_backward + MULTIPARAMS_BRIDGE_STR +
                "btn_down:" + infoStatistics.click_btn_down + MULTIPARAMS_BRIDGE_STR +
                "btn_menu:" + infoStatistics.click_btn_menu);
        // After onError, the counters survive this report, so the onVideoStop report that follows
        // still carries them and only then clears them.
        if (!isError) {
            // 设置 缓存字段为空
            setBufferIsNull();
        }
        // screenType ends as 2 when either the instance flag from onSizeChangeFull or the static
        // full-screen flag is set.
        if (isSizeChangeFull || isSizeChangeFullScreen) {
            screenType = 2;
        }
        return parameters;
    }

    /**
     * Builds the error-log parameters from errorInfoStatistics, currentFt and device values; it
     * reads the shared fixed map only for E and Y1 and does not use the playback record.
     */
    final HashMap buildErrorParameters() {
        HashMap<String, String> parameters = new HashMap<String, String>();

        parameters.put("A", System.currentTimeMillis() + "");
        // Current time plus a random offset: Math.random() * 900 + 100 lies in [100, 1000), so the
        // cast adds 100 to 999 milliseconds.
        parameters.put("B", (System.currentTimeMillis() + (int) (Math.random() * 900 + 100)) + "");
        parameters.put("C", "atv");
        parameters.put("D", errorInfoStatistics.errCode);
        parameters.put("E", "PS");
        parameters.put("F", Build.VERSION.RELEASE);
        parameters.put("G", BipToolsHelper.getOsVersionName(ctx));
        parameters.put("H", fixedParametersMap == null ? "" : fixedParametersMap.get("E"));
        parameters.put("I", fixedParametersMap == null ? "" : fixedParametersMap.get("Y1") + "");

        parameters.put("J", errorInfoStatistics.errorCode + "");

        parameters.put("K", errorInfoStatistics.kind);

        parameters.put("L", BipToolsHelper.getSerialNumber() + "");

        // Uses getMacAddStr when it returns non-null, otherwise getFxWifiMacAddr.
        parameters.put("M",
                BipToolsHelper.getMacAddStr() == null ? BipToolsHelper.getFxWifiMacAddr() : BipToolsHelper.getMacAddStr());

        parameters.put("N", userName == null ? "" : userName);

        parameters.put("O", errorInfoStatistics.msg);
        // P and W both carry the value recorded by the last onErrorPre, or null if it was never
        // called.
        parameters.put("P", currentFt);
        parameters.put("Q", errorInfoStatistics.ca + "");
        parameters.put("R", errorInfoStatistics.networkState + "");
        parameters.put("S", errorInfoStatistics.title + "");
        parameters.put("T", errorInfoStatistics.extra + "");
        parameters.put("U", errorInfoStatistics.eventType + "");
        parameters.put("V", errorInfoStatistics.type + "");
        parameters.put("W", currentFt);
        // 硬件型号
        parameters.put("X", SystemUtil.getDevice());
        return parameters;
    }

    /**
     * Both report paths end here, and the GET runs on whichever worker thread calls it.
     */
    final void sendRequest(final String url) {
        BipToolsHelper.doGet(url);
    }


    @Override
    public void onPreStarted(String vvid, String vid, String collecionid, String sectionId,
                             String sectionTitle, int playType, String type, String typeName,
                             String userType, long preTime) {
        LogUtils.i(TAG, "[StatisticsManager][onPreStarted]:vid" + vid + ",vvid:" + vvid +
                ",cid:" + collecionid + ",sectionId:" + sectionId + ",sectionTitle:" +
                sectionTitle + ",playType:" + playType + ",type:" + type + ",typeName:" + typeName
                + ",usertype:" + userType + ",preTime:" + preTime);
        // Replaces the previous record and its button counts; the instance's buffering counters
        // are not reset here. preTime becomes the reference point for the start-up and watch times
        // computed later.
        infoStatistics = new PlayInfoStatistics();
        infoStatistics.vid = vid;
        infoStatistics.vvid = vvid;
        infoStatistics.collecionid = collecionid;
        infoStatistics.sectionId = sectionId;
        infoStatistics.sectionTitle = sectionTitle;
        infoStatistics.playType = playType;
        infoStatistics.type = type;
        infoStatistics.typeName = typeName;
        infoStatistics.userType = userType;
        infoStatistics.preparedTime = preTime;
    }

    @Override
    public void onPrepared(int ft, int bitrate, int bwtype, String cdn_ip, String rdch, String rdchname) {
        if (infoStatistics == null) {
            LogUtils.i(TAG, "[StatisticsManager][onPrepared]  infoStatistics is null,return without nothing,maybe the player did not invoke onPreStarted() method");
            return;
        }
        infoStatistics.ft = ft;
        infoStatistics.bitrate = bitrate;
        infoStatistics.bwtype = bwtype;
        infoStatistics.sdkstart = 1;
        infoStatistics.cdnip = cdn_ip;
        infoStatistics.rdch = rdch;
        infoStatistics.rdchname = rdchname;
        // Whole seconds since preTime: 3500 ms gives 3.
        infoStatistics.startUpTimes = (int) (System.currentTimeMillis() - infoStatistics.preparedTime) / 1000;
        infoStatistics.playSuccess = 1;
        // Marks that playback started, which lets onSizeChangeFull report.
        isPreStartedSuccess = true;
    }

    @Override //一般是播放失败提交
    public void onError(String err) {
        if (infoStatistics == null) {
            LogUtils.i(TAG, "[StatisticsManager][onPrepared] infoStatistics is null,return without nothing,maybe the player did not invoke onPreStarted() method");
            return;
        }
        // Keeps the buffering counters through this report; onVideoStop clears the flag again.
        isError = true;
        infoStatistics.errorCode = err;
        // A failed start is reported at once with L1 set to 0 and the error as W2.
        infoStatistics.playSuccess = 0;
        send(infoStatistics.playType);
    }

    @Override
    public void onVideoStop(int ft, int bitrate, int bwtype, String cdn_ip, String rdch, String rdchname, int duration) {
        if (infoStatistics == null) {
            LogUtils.i(TAG, "[StatisticsManager][onVideoStoped]  infoStatistics is null,return without nothing,maybe the player did not invoke onPreStarted() method");
            return;
        }
        // Clearing the error flag first lets this report reset the buffering counters.
        isError = false;
        infoStatistics.ft = ft;
        infoStatistics.bitrate = bitrate;
        infoStatistics.bwtype = bwtype;
        infoStatistics.sdkstart = 1;
        infoStatistics.cdnip = cdn_ip;
        infoStatistics.rdch = rdch;
        infoStatistics.rdchname = rdchname;
        infoStatistics.duration = duration;
        // Measured from preTime, so it includes start-up; buildParameters subtracts startUpTimes
        // for "I".
        infoStatistics.watchTime = (int) (System.currentTimeMillis() - infoStatistics.preparedTime) / 1000;
        bufferingStart = 0;
        send(infoStatistics.playType);
        // After a stop, onSizeChangeFull no longer reports until the next onPrepared.
        isPreStartedSuccess = false;
    }

    @Override
    public void onBufferingStart(int seekType) {
        mSeekType = seekType;
        // Each start counts as one buffering event, even if no matching end arrives.
        bufferingStart = System.currentTimeMillis();
        bufferingCounts++;
        LogUtils.i(TAG, "[StatisticsManager][onBufferingStart] onBufferingBegin--seekType;"
                + seekType + "--timeStamp:" + bufferingStart);
    }

    @Override
    public void onBufferingEnd(int seekType) {
        long bufferingEnd = System.currentTimeMillis();
        // Measured from whatever bufferingStart holds, which onVideoStop sets to 0.
        int bufferingInterval = (int) (bufferingEnd - bufferingStart);
        LogUtils.i(TAG, "[StatisticsManager][onBufferingEnd] bufferEnd seekType;" +
                +mSeekType + "--endTimeStamp" + bufferingEnd
                + "--beginTimeStamp:" + bufferingStart + "--timeTotalInMillSec:" + bufferingInterval);
        bufferingTimesInMillsec = bufferingTimesInMillsec + bufferingInterval;

        // All seek types add to the total, and seek type 5 also counts as drag buffering.
        if (mSeekType == 5) {
            dragBufferingCounts++;
            dragBufferingTimesInMillsec = dragBufferingTimesInMillsec + bufferingInterval;
        }
        // Whole seconds: 2300 ms gives 2 and is recorded, while 800 ms gives 0 and is skipped.
        // Only seek type 1 durations are listed, and only when the eng preference is 1.
        final int bufferInterval = bufferingInterval / 1000;
        if (mSeekType == 1 && bufferInterval > 0) {
            if (SettingPreferenceUtils.getEngPreference() == 1) {
                if (TextUtils.isEmpty(bufferSeekTimes)) {
                    bufferSeekTimes = String.valueOf(bufferInterval);
                } else {
                    bufferSeekTimes = bufferSeekTimes + MULTIPARAMS_BRIDGE_STR + bufferInterval;
                }
            }

        }
        // Reset so that an end without a new start is not counted as type 5 or 1.
        mSeekType = -1;
    }


    @Override
    public void onBtnPauseOrResume(boolean isPause) {
        if (infoStatistics == null) {
            LogUtils.i(TAG, "[StatisticsManager][onBtnPauseOrResume] infoStatistics is null,return without nothing,maybe the player did not invoke onPreStarted() method");
            return;
        }
        // 播放按钮和暂停按钮
        if (isPause) {
            infoStatistics.click_btn_pause++;
        } else {
            infoStatistics.click_btn_resume++;
        }
    }

    @Override
    public void onBtnSeek(boolean isInc) {
        if (infoStatistics == null) {
            LogUtils.i(TAG, "[StatisticsManager][onBtnSeek] infoStatistics is null,return without nothing,maybe the player did not invoke onPreStarted() method");
            return;
        }
        // 快进和快退
        if (isInc) {
            infoStatistics.click_btn_forward++;
        } else {
            infoStatistics.click_btn_backward++;
        }
        // Seeks in either direction add to seekTimes, which is reported as "O".
        infoStatistics.seekTimes++;
    }

    @Override
    public void onBtnMenu() {
        if (infoStatistics == null) {
            LogUtils.i(TAG, "[StatisticsManager][onBtnMenu] infoStatistics is null,return without nothing,maybe the player did not invoke onPreStarted() method");
            return;
        }
        // menu键
        infoStatistics.click_btn_menu++;
    }

    @Override
    public void onBtnDown() {
        if (infoStatistics == null) {
            LogUtils.i(TAG, "[StatisticsManager][onBtnDown] infoStatistics is null,return without nothing,maybe the player did not invoke onPreStarted() method");
            return;
        }
        // Counted only in the UA string, as btn_down.
        infoStatistics.click_btn_down++;
    }

    @Override
    public void onSizeChangedSmall() {
        if (infoStatistics == null) {
            LogUtils.i(TAG, "[StatisticsManager][onSizeChangedSmall] infoStatistics is null,return without nothing,maybe the player did not invoke onPreStarted() method");
            return;
        }
        // Only clears the instance flag; the static flag set by setIsSizeChangeFullScreen can
        // still make reports use screenType 2.
        isSizeChangeFull = false;
    }

    @Override
    public void onSizeChangeFull() {
        if (infoStatistics == null) {
            LogUtils.i(TAG, "[StatisticsManager][onSizeChangeFull] infoStatistics is null,return without nothing,maybe the player did not invoke onPreStarted() method");
            return;
        }

        // No report is sent before onPrepared or after onVideoStop.
        if (!isPreStartedSuccess) {
            return;
        }
        // 切换到全屏时，以当前观看时长作为观看时间提交一次
        isSizeChangeFull = true;
        infoStatistics.watchTime = (int) (System.currentTimeMillis() - infoStatistics.preparedTime) / 1000;
        // Unless an error is pending, this report also clears the buffering counters, so the stop
        // report that follows holds only later buffering.
        send(infoStatistics.playType);
    }

    @Override
    public void onErrorAdOrPlay(String ca, String kind, String eventType, int errorCode, String networkState, String title, String type, String errCode, String msg) {
        // Needs no playback record. Each call replaces the previous error and sends it straight
        // away, and kind gets a prefix, so "x" becomes "PS_x".
        errorInfoStatistics = new PlayParamsListener();
        errorInfoStatistics.ca = ca;
        errorInfoStatistics.kind = "PS" + "_" + kind;
        errorInfoStatistics.eventType = eventType;
        errorInfoStatistics.errorCode = errorCode;
        errorInfoStatistics.networkState = networkState;
        errorInfoStatistics.title = title;
        errorInfoStatistics.errCode = errCode;
        errorInfoStatistics.type = type;
        errorInfoStatistics.msg = msg;
        sendErrorLog();
        return;
    }

    /**
     * 错误信息提交前记录当前码流
     *
     * @param currentFt ft
     */
    @Override
    public void onErrorPre(String currentFt) {
        this.currentFt = currentFt;
    }

    @Override
    public void onChangeFtEnd(long timeTotalInMillSec) {
        if (infoStatistics == null) {
            LogUtils.i(TAG, "[StatisticsManager][onChangeFtEnd] infoStatistics is null,return without nothing,maybe the player did not invoke onPreStarted() method");
            return;
        }
        // Whole seconds: 4200 ms gives 4, while anything under 1000 ms gives 0 and nothing is
        // recorded.
        timeTotalInMillSec = timeTotalInMillSec / 1000;
        if (timeTotalInMillSec > 0) {
            // Recorded only when the eng preference is not 1, the opposite case from
            // onBufferingEnd.
            if (SettingPreferenceUtils.getEngPreference() != 1) {
                if (TextUtils.isEmpty(sysBufferSeekTimes)) {
                    sysBufferSeekTimes = timeTotalInMillSec + "";
                } else {
                    sysBufferSeekTimes = sysBufferSeekTimes + MULTIPARAMS_BRIDGE_STR + timeTotalInMillSec;
                }
            }
        } else {
            return;
        }
    }

    /**
     * Unlike send, parameters are built on the worker thread and the enable flag is not checked,
     * so the values read are those present when the thread runs.
     */
    private void sendErrorLog() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = CountLogUtil.buildErrorLog(CountLogUtil.generateParamString(buildErrorParameters()));
                sendRequest(url);
            }
        }).start();
    }

    /**
     * Clears the buffering counters and both duration lists; the button counts live in the
     * playback record and are kept.
     */
    private void setBufferIsNull() {
        bufferingCounts = 0;
        bufferingTimesInMillsec = 0;
        dragBufferingCounts = 0;
        dragBufferingTimesInMillsec = 0;
        bufferSeekTimes = "";
        sysBufferSeekTimes = "";
    }

    public static boolean isIsSizeChangeFullScreen() {
        return isSizeChangeFullScreen;
    }


    public static void setIsSizeChangeFullScreen(boolean isSizeChangeFullScreen) {
        StatisticsManager.isSizeChangeFullScreen = isSizeChangeFullScreen;
    }


    public String getSource() {
        return source;
    }

    /**
     * true forces source "411", which K reports only for playType 3; false restores the value last
     * given to setSource.
     */
    public static void setCarouse2VodSource(boolean carouse2Vod) {
        source = carouse2Vod ? "411" : oldSource;
    }


    /**
     * Also saved as oldSource so that setCarouse2VodSource(false) can restore it.
     */
    public static void setSource(String source) {
        StatisticsManager.source = source;
        oldSource = source;
    }

    public static String getUserName() {
        return userName;
    }

    /**
     * Sent as passportid in playback reports and as N in error logs, or "" when null.
     */
    public static void setUserName(String userName) {
        StatisticsManager.userName = userName;
    }

    public static String getShopSource() {
        return shopSource;
    }

    /**
     * Reported as roomid, or "" when null.
     */
    public static void setShopSource(String shopSource) {
        StatisticsManager.shopSource = shopSource;
    }

    public static String getSpecialTopicId() {
        return specialTopicId;
    }

    /**
     * Reported as S1, or "" when null.
     */
    public static void setSpecialTopicId(String specialTopicId) {
        StatisticsManager.specialTopicId = specialTopicId;
    }

    public static String getProjectName() {
        return projectName;
    }

    /**
     * Reported as ZT, or "" when null.
     */
    public static void setProjectName(String projectName) {
        StatisticsManager.projectName = projectName;
    }

    public static String getPayable() {
        return payable;
    }

    public static void setPayable(String payable) {
        StatisticsManager.payable = payable;
    }

}
