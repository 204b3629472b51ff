/*
 * Collects playback quality attributes into one cached QosInfo and forwards player status codes to
 * the QosMonitor singleton. The static context must be assigned and initQos called first: it hands
 * olWatcher to QosMonitor and sets the init flag, and without that flag onStatus sends nothing.
 * Callers build or refresh the info through getmQosinfo, then pass it to onStatus. onStatus picks
 * a QosMonitor call by status code and stores the code in mPlayState, which setChangeParam stamps
 * onto the info at the next refresh. The sendStart flag holds back pause, finish and buffer events
 * until a new-start or init-start status has been seen.
 */
package com.ixraren.statistic.qos;

import android.content.Context;
import android.text.TextUtils;

import com.zalnera.qos.MolWatcher;
import com.zalnera.qos.QosInfo;
import com.zalnera.qos.QosMonitor;
import com.ixraren.protocols.Constants;
import com.ixraren.protocols.utils.DnsUtil;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.ProtocolNetworkUtils;
import com.ixraren.protocols.utils.SystemUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * QOS Helper
 */
public class QosHelper {

    public static final String TAG = "QosHelper";
    public static volatile QosHelper qosHelper = null;
    public static final int STATUS_IDLE = -1;
    public static final int STATUS_NEW_START = 0;
    public static final int STATUS_INITIALIZED = 1;
    public static final int STATUS_EVENT_READY = 2;
    public static final int STATUS_INIT_START = 200;
    public static final int STATUS_PLAY_FINISH = 5;
    public static final int STATUS_PLAY_START = 7;
    public static final int STATUS_PLAY_PAUSE = 8;
    public static final int STATUS_PLAY_STOP = 10;
    public static final int STATUS_PLAY_PREPARED = 11;
    public static final int STATUS_PLAY_SEEK = 100;
    public static final int STATUS_PLAY_SEEK_START = 101;
    /**
     * Static and read by initQos, which passes it to QosMonitor.init, so it must be assigned
     * before initialization.
     */
    public static Context context;
    /**
     * Cached between calls to getmQosinfo: only the first call builds it in full, and later calls
     * refresh it in place.
     */
    private QosInfo mQosinfo;
    /**
     * Created with 3000 and handed to QosMonitor at init. onStatus copies the seek count and seek
     * buffer time into its public fields before each event.
     */
    private MolWatcher olWatcher;
    /**
     * Stays false until onStatus sees STATUS_NEW_START or STATUS_INIT_START. Until then, pause,
     * finish, buffer-start and buffer-end statuses reach no QosMonitor call.
     */
    private boolean sendStart;
    /**
     * Last status code passed through onStatus, including codes that match no branch, such as
     * STATUS_PLAY_SEEK_START. A seek status leaves it unchanged, so it still holds the status from
     * before the seek.
     */
    public int mPlayState = STATUS_NEW_START;
    public static final int STATUS_BUFFER_START = 701;
    public static final int STATUS_BUFFER_END = 702;
    private boolean init = false;

    public static synchronized QosHelper getInstance() {
        if (qosHelper == null) {
            qosHelper = new QosHelper();
        }
        return qosHelper;
    }

    public QosHelper() {
        olWatcher = new MolWatcher(3000);
        sendStart = false;
    }


    public void initQosManager(String versionName) {
        // Always initializes the shared singleton, whatever instance this is called on.
        QosHelper.getInstance().initQos(versionName);
    }

    /**
     * The first call builds a full QosInfo, including device identity fields. Later calls only
     * overwrite the per-play keys and seek data, so identity fields keep their first values. On
     * the first build jsonObject must not be null, because setQosInfo reads it directly.
     */
    public QosInfo getmQosinfo(ConcurrentHashMap<String, String> jsonObject, int seekCount, long seekBuffTime) {

        // With no seeks the buffer time is forced to 0, so a call of (0, 1500) records 0.
        if (seekCount == 0) {
            seekBuffTime = 0L;
        }

        if (mQosinfo == null) {
            mQosinfo = setQosInfo(jsonObject, seekCount, seekBuffTime);
        } else {
            mQosinfo = setChangeParam(mQosinfo, jsonObject);
            // setBuffer reads no instance fields, so calling it on the singleton gives the same
            // result as calling it on this instance.
            mQosinfo = QosHelper.getInstance().setBuffer(mQosinfo, seekBuffTime, seekCount);
        }
        return mQosinfo;
    }


    public void initQos(String verName) {
        init = true;
        mPlayState = 0;
        QosMonitor.getInstance().init(context, this.olWatcher, DnsUtil.ChangeUrlIpStrategy(Constants.IP), verName);
        LogUtils.i(TAG, "[QosHelper][initQos] OTT Qos init xml");
    }


    /**
     * Keys missing from the map give null property values. The device, serial, ROM channel and
     * device type entries from the map win over values read from the system.
     */
    public QosInfo setQosInfo(ConcurrentHashMap<String, String> jsonObject, int seekCount, long seekBuffTime) {
        QosInfo qosInfo = new QosInfo();
        qosInfo.setProperty(QosInfo.uidKey, ProtocolNetworkUtils.getFxMacAddress());
        qosInfo.setProperty(QosInfo.usertypeKey, jsonObject.get("userType"));
        qosInfo.setProperty(QosInfo.appidKey, jsonObject.get("appid"));
        qosInfo.setProperty(QosInfo.pltKey, jsonObject.get("appplt"));
        qosInfo.setProperty(QosInfo.tecKey, "21");
        qosInfo.setProperty(QosInfo.channelKey, jsonObject.get("channel_id"));
        qosInfo.setProperty(QosInfo.verKey, "5.0.1.285-snottplayer-SNAPSHOT");
        qosInfo.setProperty(QosInfo.vvidKey, jsonObject.get("vvid"));
        qosInfo.setProperty(QosInfo.typeKey,jsonObject.get("qosType"));
        qosInfo.setProperty(QosInfo.ftKey,jsonObject.get("qosFt"));
        qosInfo.setProperty(QosInfo.traceidKey,jsonObject.get("traceId"));
        qosInfo.setProperty(QosInfo.typeNameKey,jsonObject.get("qosTypeName"));
        qosInfo.setProperty(QosInfo.apknameKey,jsonObject.get("apkName"));
        if (jsonObject.containsKey("device")) {
            qosInfo.setProperty(QosInfo.deviceKey, jsonObject.get("device"));
        } else {
            // The serial number is used, or the MAC address when the serial number is empty. The
            // same fallback applies to the serial key below.
            qosInfo.setProperty(QosInfo.deviceKey, TextUtils.isEmpty(SystemUtil.getSerialNumber()) ? ProtocolNetworkUtils.getFxMacAddress() : SystemUtil.getSerialNumber());
        }

        if (jsonObject.containsKey("serial")) {
            qosInfo.setProperty(QosInfo.serialKey, jsonObject.get("serial"));
        } else {
            qosInfo.setProperty(QosInfo.serialKey, TextUtils.isEmpty(SystemUtil.getSerialNumber()) ? ProtocolNetworkUtils.getFxMacAddress() : SystemUtil.getSerialNumber());
        }
        qosInfo.setProperty(QosInfo.swtypeKey, "0");
        qosInfo.setProperty(QosInfo.controlmodeKey, "2");
        qosInfo.setProperty(QosInfo.romverKey, SystemUtil.getSystemPropty("ro.product.version"));
        if (jsonObject.containsKey("rom_channel")) {
            qosInfo.setProperty(QosInfo.romchannelKey, jsonObject.get("rom_channel"));
        } else {
            qosInfo.setProperty(QosInfo.romchannelKey, SystemUtil.getRomChannel());
        }

        if (jsonObject.containsKey("device_type")) {
            qosInfo.setProperty(QosInfo.devicetypeKey, jsonObject.get("device_type"));
        } else {
            qosInfo.setProperty(QosInfo.devicetypeKey, SystemUtil.getDevice());
        }
        qosInfo.setProperty(QosInfo.sectionIdKey, jsonObject.get("sectionId"));
        qosInfo.setProperty(QosInfo.cParamKey, jsonObject.get("vid"));
        qosInfo.setProperty(QosInfo.dParamKey, jsonObject.get("vName"));
        qosInfo.setProperty(QosInfo.aParamKey, jsonObject.get("vt"));
        qosInfo.setSeekBuffTime(seekBuffTime);
        qosInfo.setSeekCount(seekCount);
        LogUtils.i(TAG, "[QosHelper][setQosInfo] OTT Qos qosInfo = " + qosInfo.toString());
        return qosInfo;
    }


    /**
     * Returns the info unchanged when either argument is null. Otherwise it overwrites the keys
     * that vary per play, and it also stamps the current mPlayState.
     */
    public QosInfo setChangeParam(QosInfo mQosinfo, ConcurrentHashMap<String, String> jsonObject) {
        if (mQosinfo != null && jsonObject != null) {
            mQosinfo.setProperty(QosInfo.vvidKey, jsonObject.get("vvid"));
            mQosinfo.setProperty(QosInfo.usertypeKey, jsonObject.get("userType"));
            mQosinfo.setProperty(QosInfo.typeKey,jsonObject.get("qosType"));
            mQosinfo.setProperty(QosInfo.ftKey,jsonObject.get("qosFt"));
            mQosinfo.setProperty(QosInfo.traceidKey,jsonObject.get("traceId"));
            mQosinfo.setProperty(QosInfo.typeNameKey,jsonObject.get("qosTypeName"));
            mQosinfo.setProperty(QosInfo.sectionIdKey, jsonObject.get("sectionId"));
            mQosinfo.setProperty(QosInfo.cParamKey, jsonObject.get("vid"));
            mQosinfo.setProperty(QosInfo.dParamKey, jsonObject.get("vName"));
            mQosinfo.setProperty(QosInfo.aParamKey, jsonObject.get("vt"));
            mQosinfo.setPlayState(mPlayState);
            LogUtils.i(TAG, "[QosHelper][setChangeParam] set current playState is " + mPlayState);
            return mQosinfo;
        } else {
            return mQosinfo;
        }
    }


    /**
     * Null info is returned as is. Otherwise the seek count and buffer time replace the old ones
     * without being added to them.
     */
    public QosInfo setBuffer(QosInfo mQosinfo, long seekBuffTime, int seekCount) {
        if (mQosinfo == null) {
            return mQosinfo;
        } else {
            mQosinfo.setSeekBuffTime(seekBuffTime);
            mQosinfo.setSeekCount(seekCount);
            return mQosinfo;
        }
    }


    /**
     * splayTime is forwarded only with STATUS_PLAY_START. If a QosMonitor call throws, the
     * exception is logged and mPlayState keeps its previous value.
     */
    public void onStatus(int status, QosInfo info, boolean splayTime) {
        // Nothing is reported before initQos or when info is null; the call only writes a debug
        // log.
        if (init && info != null) {
            if (olWatcher == null) {
                olWatcher = new MolWatcher(3000);
            }
            olWatcher.seekCount = info.getSeekCount();
            olWatcher.seekBuffTime = info.getSeekBuffTime();
            try {
                if (status == STATUS_PLAY_START) {
                    LogUtils.i(TAG, "[QosHelper][onStatus] OTT Qos status start = " + status + " info = " + info.toString());
                    QosMonitor.getInstance().playStart(info, STATUS_PLAY_START, splayTime);
                } else if (status == STATUS_PLAY_PAUSE && sendStart) {
                    LogUtils.i(TAG, "[QosHelper][onStatus] OTT Qos status pause = " + status + " info = " + info.toString());
                    QosMonitor.getInstance().pauseWatcher(status);
                } else if (status == STATUS_PLAY_STOP) {
                    LogUtils.i(TAG, "[QosHelper][onStatus] OTT Qos status stop = " + status + " info = " + info.toString());
                    QosMonitor.getInstance().playStop(info, status);
                } else if (status == STATUS_PLAY_FINISH && sendStart) {
                    LogUtils.i(TAG, "[QosHelper][onStatus] OTT Qos status finish = " + status + " info = " + info.toString());
                    QosMonitor.getInstance().playStop(info, status);
                } else if (status == STATUS_BUFFER_START && sendStart) {
                    LogUtils.i(TAG, "[QosHelper][onStatus] OTT Qos status bufferStart = " + status + " info = " + info.toString());
                    QosMonitor.getInstance().startWatcher(status);
                } else if (status == STATUS_BUFFER_END && sendStart) {
                    LogUtils.i(TAG, "[QosHelper][onStatus] OTT Qos status bufferEnd = " + status + " info = " + info.toString());
                    QosMonitor.getInstance().pauseWatcher(status);
                } else if (status == STATUS_NEW_START || status == STATUS_INIT_START) {
                    LogUtils.i(TAG, "[QosHelper][onStatus] OTT Qos status newStart = " + status + " info = " + info.toString());
                    sendStart = true;
                    QosMonitor.getInstance().markLaunchTime(status);
                } else if(status == STATUS_PLAY_PREPARED){
                    LogUtils.i(TAG, "[QosHelper][onStatus] OTT Qos status prepare = " + status + " info = " + info.toString());
                    QosMonitor.getInstance().markPreparedTime(status);
                }else if(status == STATUS_PLAY_SEEK){
                    LogUtils.i(TAG, "[QosHelper][onStatus] OTT Qos status seek = " + status + " info = " + info.toString());
                    QosMonitor.getInstance().playStartSeek(info, mPlayState);
                    // The early return keeps mPlayState at the status from before the seek. That
                    // same value is what playStartSeek receives.
                    return;
                }
                // Reached for every status except a seek, including a pause or buffer status
                // dropped because sendStart is false.
                mPlayState = status;
            } catch (Exception e) {
                LogUtils.d(TAG, "[QosHelper][onStatus] Qos send error with exception:" + e.toString());
            }
        } else {
            LogUtils.d(TAG, "[QosHelper][onStatus] OTT Qos no send because init=" + init + "  info is null " + (info == null));
        }
    }

}
