/*
 * Turns player and advertising messages into statistics reports, keeping per-playback state in
 * fields that successive messages read and update. init hands the callback to the base observer
 * manager. After that, every message passes through update, which stores any VideoProps it carries
 * and then either branches on the message code or, until a VideoProps has arrived, falls back to
 * dealFailStatus. Play-start, stop, buffering, definition-change, DRM and ad events are forwarded
 * to the PlayHelper singleton. Timestamps gathered between an INIT_START and the end of playback
 * are summarised into one consuming map, sent when the next distant INIT_START or a self-destroy
 * event arrives.
 */
package com.ixraren.statistic.play;

import android.text.TextUtils;

import com.ixraren.protocols.Msg;
import com.ixraren.protocols.MsgCode;
import com.ixraren.protocols.databean.AdStatisticsFields;
import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.databean.VideoProps;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.msgmodle.BaseObserverManager;
import com.ixraren.protocols.msgmodle.Observable;
import com.ixraren.protocols.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * PlayModuleMessenger
 * 播放器把事件以消息的形式发送给统计模块
 */

public class PlayModuleMessenger extends BaseObserverManager{

	public static final String TAG = "PlayModuleMessenger";

	/**
	 * Passes the thread name and the shared callback to the base manager's init; the callback is
	 * the only place incoming messages are handled.
	 */
	public void init(){
		init("playModuleThread", callback);
	}
	
	public void release(){
		destroy();
	}
	
	/**
	 * Copied from videoProps.seekType when a seek, definition change or engine change starts. For
	 * mediaType 0, the values 1 and 5 suppress buffer reports. It goes back to -1 on a buffer
	 * start once no seek or definition change is in progress.
	 */
	volatile int seekType = -1;//记录拖动或切换播放列表
	/**
	 * True from EVENT_SEEK_START or EVENT_CHANGE_FT_START until the matching end event, or until
	 * resetChangeEngFTValue clears it.
	 */
	boolean onPlayerSeekingChangeFt = false;//记录拖动或切换播放列表
	
	/**
	 * isStopped and isStart together let stopPlay send one stop report per prepared playback,
	 * however many stop messages follow.
	 */
	boolean isStopped = false;//是否已经发送停止播放情况统计
	boolean isStart = false;//是否发送过播放开始情况统计
	/**
	 * -1 means no failure. DATA_LOAD_FAIL sets 0, 1 or 9 from the error's urlEnum, and
	 * PLAYER_FSM_ERROR copies the current failDefinition.
	 */
	int playFailDefinition = -1;
	/**
	 * Stage in which a failure would count: 3 initialized, 4 prepared, 5 started or resumed, 6
	 * paused, 7 completed or stopped.
	 */
	int failDefinition = 3;//使用在停播事件里
	String errorCodeMsg = "";
	String errorMsg = "";
	
	
	/**
	 * Values sent through setPlayStatus: 2 buffering, 3 paused, 4 playing again after a resume or
	 * a buffer end.
	 */
	int playStatus = 1;
	/**
	 * Holds the wall-clock time of the first VIEW_PROGRESS_WORK_START, not a duration. It is
	 * reported as preparedTime and set back to 0 after a successful play start.
	 */
	long playPreparedTime = 0;//播放准备就绪耗时毫秒数
	
	long playPauseTimeStart =0;//开始停顿的时间
	long playResumeTimeStart =0;//播放恢复的时间
	boolean isPause;//是否在暂停
	
	/**
	 * Milliseconds, summed from each pause-to-resume gap; cleared by resetValue.
	 */
	long playPauseDuration;//总暂停时间
	/**
	 * Milliseconds. It adds 1000 per image-ad countdown tick, the completed ad's duration times
	 * 1000, and the finish-minus-start gap on ad failure or ad end.
	 */
	int adPlayDuration;//总播放广告时间
	int seekCount;//总播放拖动次数
	
	String sdkNm;//sdk类型
	
	boolean isChangeEng = false;
	boolean isChangeFt = false;
	
	
	/**
	 * startTime and lastStartTime hold the ts of the latest INIT_START; -1 means no session has
	 * started yet.
	 */
	private volatile long startTime = -1;
	private volatile long lastStartTime = -1;
	/**
	 * These timestamps use -1 as unset. Most are written only by the first matching message, so a
	 * repeated event keeps the earliest value until startConsuming or resetConsuming clears it.
	 */
	volatile long playerFsmStartedTime = -1;		// 播放器引擎开始播放的时间(播放前广告或正片层面)
	volatile long dataBuilderSuccessTime = -1;		// 调用dataBuilder后的时间戳
	volatile long sdkp2pfirstframeconsuming = -1;
	volatile long eventReadyTime = -1;				// 播放模块抛出可以开始播放事件的时间戳
	volatile long adStartedTime = -1;
	volatile long prerAdStartedTime = -1;
	volatile long adFinishedTime = -1;
	volatile long prerAdFinishedTime = -1;
	volatile int adErrorType = -1;
	volatile int adPlayType = -1;
	volatile long initializedTime = -1;

    /**
     * Copied from the MediaPlayInfo of the first EVENT_READY and sent unchanged in the consuming
     * map.
     */
    volatile int firstPlayEngine = -1; //首次播放引擎
    volatile long mediaFileLoadTimeMs = -1; //播放引擎加载时间
    volatile long firstIDRLoadtimeMs = -1; //首IDR加载时间
    volatile long p2pPrepareCostMs = -1; //P2P Server 准备耗时

	BaseObserverManager.ActionCallback callback = new BaseObserverManager.ActionCallback() {

		@Override
		public void update(Observable obserable, Msg msg) {
			// Both arguments are dereferenced below, so an incomplete notification is dropped
			// here.
			if (msg == null || obserable == null) return;
			LogUtils.i(TAG, "[PlayModuleMessenger][update] msgCode: " + msg.msgCode);

			if(MsgCode.VIEW_PROGRESS_WORK_START == msg.msgCode){
				prepareTime();
			}
			// Any message that carries a VideoProps in obj4 replaces the stored one and shares it
			// with PlayHelper. If needSend is false, the new props are still kept, but the rest of
			// this message is skipped.
			if (msg.obj4 != null && msg.obj4 instanceof VideoProps) {
				videoProps = (VideoProps) msg.obj4;
				PlayHelper.getInstance().setVideoProps(videoProps);
				if (videoProps != null && !videoProps.needSend) {
					LogUtils.d(TAG, "skipped, maybe video info of detail.api is incorrect");
					return;
				}
			}
			// Until a VideoProps has been received, only INIT_START reaches the switch;
			// dealFailStatus handles a few other codes.
			if(videoProps == null && msg.msgCode != MsgCode.INIT_START){
				LogUtils.d(TAG, "[PlayModuleMessenger][update][null == videoProps]");
				dealFailStatus(msg);
				return;
			}

			switch (msg.msgCode) {

			// urlEnum "P1" maps to 1, "D1" or "L1" to 0, and any other non-empty value to 9. An
			// empty urlEnum or a null error keeps the previous playFailDefinition, which is then
			// reported together with a failed play start.
			case DATA_LOAD_FAIL:
				//播放失败时处理数据并且做出统计
				if (msg.obj != null) {
					SdkError error = (SdkError) msg.obj;
					playType = "" + msg.str1;
					userType = "" + msg.obj2;
					String urlEnum = error.urlEnum;
					errorCodeMsg = error.getErrorCodeMsg();
					errorMsg = error.getErrorMsg();
					if (!TextUtils.isEmpty(urlEnum)) {
						if (urlEnum.equals("P1")) {
							playFailDefinition = 1;
						} else if (urlEnum.equals("D1")
								|| urlEnum.equals("L1")) {
							playFailDefinition = 0;
						} else {
							playFailDefinition = 9;
						}
					}
					LogUtils.d(TAG, "[PlayModuleMessenger][DATA_LOAD_FAIL]" + "[error" + error.getErrorCodeMsg() + "]");
				} else {
					LogUtils.d(TAG, "[PlayModuleMessenger][DATA_LOAD_FAIL]" + "[error= null]");
				}
				updateFailStatus(playFailDefinition);
				failStart(videoId, playType, errorCodeMsg, userType, sdkNm);
				break;

			case AD_COUNT_DOWN:
				// adPlayType is 1 only after AD_PLEASE_PLAY_IMG_AD, so five countdown ticks of an
				// image ad add 5000 ms.
				if (adPlayType == 1) {//1 是图片贴片广告
					adPlayDuration += 1000;
				}
				break;

			case PLAYER_FSM_INITIALIZED:
				if (initializedTime == -1) {
					initializedTime = msg.ts;
				}
				// Set on every initialization, so a later failure before prepared is counted in
				// stage 3.
				failDefinition = 3;//初始化阶段失败
				break;

			case PLAYER_FSM_PREPARED:
				//正在换清晰度或换引擎时会给一个prepare
				if(isChangeEng || isChangeFt){
					return;
				}
				
				if (videoProps != null && videoProps.stopType != null && (
						IPlayer.StopType.CHANGE_ENGINE.equals(videoProps.stopType) ||
						IPlayer.StopType.CHANGE_FT.equals(videoProps.stopType) ||
						IPlayer.StopType.ON_STOP.equals(videoProps.stopType)
						)) {
					//切换中途引起的prepared
					return;
				}
				// The success path: clears the failure definition and sends a play start with the
				// recorded prepare timestamp and ad time. playPreparedTime and seekCount are reset
				// afterwards so the next playback measures afresh.
				failDefinition = 4;//准备播放阶段失败
				isStopped = false;
				isStart = true;
				playFailDefinition = -1;
				updateFailStatus(playFailDefinition);
				PlayStartInfo paramForPlayStart = new PlayStartInfo(videoProps);
				paramForPlayStart.preparedTime = playPreparedTime;
				paramForPlayStart.adDuration = adPlayDuration;
				paramForPlayStart.errorCode = "";
				if (videoProps != null && videoProps.mediaPlayInfo != null && videoProps.mediaPlayInfo.get() != null) {
					paramForPlayStart.sourceType = videoProps.mediaPlayInfo.get().sourceType;
				}
				
				LogUtils.d(TAG, "[PlayHelper] [onPlayStart] playParam:collecionid==" + paramForPlayStart.collectionId
                        + "collecionTitle==" + paramForPlayStart.collectionTitle);

				PlayHelper.getInstance().onPlayStart(paramForPlayStart);
				playPreparedTime = 0;
				seekCount = 0;
				
				break;
				
			case PLAYER_FSM_STARTED:
				if (playerFsmStartedTime == -1) {
					playerFsmStartedTime = msg.ts;
					LogUtils.d(TAG, "[PlayModuleMessenger][update][set playerFsmStartedTime " + playerFsmStartedTime
							+ "]");
				}
				failDefinition = 5;//正式开始播放,其拖动、暂停、播放均在拖动定义内
				break;

			// Reaching EVENT_READY ends an engine change. The current definition, CDN IP and
			// source type are reported through onChangeFt, together with DRM details when the
			// props mark DRM and the info still needs sending.
			case EVENT_READY:
				isChangeEng = false;
				PlayStartInfo paramForChangeFTAndFailPlay = new PlayStartInfo();
				paramForChangeFTAndFailPlay.ft = videoProps.currentFt;
				paramForChangeFTAndFailPlay.cdnIp = videoProps.cdnIP; 
				if (videoProps != null && videoProps.mediaPlayInfo != null && videoProps.mediaPlayInfo.get() != null) {
					paramForChangeFTAndFailPlay.sourceType = videoProps.mediaPlayInfo.get().sourceType;
				}
				// msg.obj is cast without an instanceof check, so here it must be a MediaPlayInfo
				// or null.
				MediaPlayInfo drmInfo = (MediaPlayInfo) msg.obj;
				if (videoProps.isDrm && drmInfo != null && drmInfo.isDrmNeedSend) {//drm情况
					paramForChangeFTAndFailPlay.drmLicense = drmInfo.drmLicense;
					paramForChangeFTAndFailPlay.drmErrorCode = drmInfo.drmErrorCode;
					paramForChangeFTAndFailPlay.drmLicenseTime = drmInfo.drmLicenseTime;
					paramForChangeFTAndFailPlay.drmNemoId = drmInfo.drmNemoId;
					paramForChangeFTAndFailPlay.sourceType = drmInfo.sourceType;
					// Clearing the flag keeps the same DRM info from being sent again by
					// sendDrmCustomEvent or the error path.
					drmInfo.isDrmNeedSend = false;
					paramForChangeFTAndFailPlay.isDrm = true;
					paramForChangeFTAndFailPlay.videoId = videoProps.videoId;
					paramForChangeFTAndFailPlay.typeName = videoProps.typeName;
					paramForChangeFTAndFailPlay.vvid = videoProps.vvid;
				} 
				PlayHelper.getInstance().onChangeFt(paramForChangeFTAndFailPlay);
				
				// Only the first EVENT_READY after a reset records the ready time and the engine
				// load timings; later ready events after definition changes leave them.
				if (eventReadyTime == -1) {
					eventReadyTime = msg.ts;
					LogUtils.d(TAG, "[PlayModuleMessenger][update][set eventReadyTime " + eventReadyTime
							+ "]");
					if (drmInfo != null){
						firstPlayEngine = drmInfo.engIndex;
                        mediaFileLoadTimeMs = drmInfo.mediaFileLoadTimeMs;
                        firstIDRLoadtimeMs = drmInfo.firstIDRLoadtimeMs;
                        p2pPrepareCostMs = drmInfo.p2pPrepareCostMs;
                    }
				}
				break;

			// Completion sends the stop report once, guarded by isStopped alone, and then clears
			// the per-playback accumulators.
			case PLAYER_FSM_COMPLETED:
				resetChangeEngFTValue();
				playFailDefinition = -1;
				failDefinition = 7;
				updateFailStatus(playFailDefinition);
				if(!isStopped){
					isStopped = true;
					PlayHelper.getInstance().playStopOrCompleted(
                            videoProps.currentFt,
                            playPauseDuration,
                            adPlayDuration,
                            seekCount,
                            videoProps.videoId,
                            videoProps.p2psdk_err
                    );
					resetValue();
				}
				break;
				//下面两个事件表示播放结束，需要发送播放时各个事件的耗时
			case EVENT_SELF_DESTROY:
				LogUtils.d(TAG, "[PlayModuleMessenger][update][EVENT_SELF_DESTROY]");
				sendConsumingMap();
			case API_ON_STOP:
				LogUtils.d(TAG, "[PlayModuleMessenger][update][API_ON_STOP]");
				stopPlay();
				//停播时发送DRM事件
				sendDrmCustomEvent();
				break;
			
			case PLAYER_FSM_STOPPED:
				if(isChangeEng || isChangeFt){
					return;
				}
				// A stop caused by a definition or engine change is not the end of playback. Only
				// ON_STOP or other stop types reach stopPlay here.
				if (videoProps != null && videoProps.stopType != null && (
						IPlayer.StopType.CHANGE_ENGINE.equals(videoProps.stopType) ||
						IPlayer.StopType.CHANGE_FT.equals(videoProps.stopType)
						)) {// 换清晰度的引起的stop，播放未结束只能算一次换清晰度
					return;
				}
				stopPlay();
				break;

			case API_PAUSE_OR_RESUME:
				// arg1 0 pauses and 1 resumes; other values change only the pause sum check. A
				// pause at 10000 followed by a resume at 13000 adds 3000 ms. The next pause sets a
				// start later than the last resume, so nothing is added until the next resume.
				if(msg.arg1 == 0){//0是暂停 1是恢复;
					isPause = true;
					playStatus = 3;
					failDefinition = 6;
                    playPauseTimeStart = System.currentTimeMillis();
				}else if(msg.arg1 == 1){
					isPause = false;
					playStatus = 4;
					failDefinition = 5;
                    playResumeTimeStart = System.currentTimeMillis();
				}
                if (playResumeTimeStart > playPauseTimeStart && playPauseTimeStart != 0 && playResumeTimeStart != 0) {
                    playPauseDuration += (playResumeTimeStart - playPauseTimeStart);
                }

				setPlayStatus(playStatus);
				break;

			case EVENT_BUFFER_START:
				if(isChangeEng || isChangeFt){
					LogUtils.d(TAG, "[PlayModuleMessenger][update][return bufferEnd because " +
							"changeEng = "+isChangeEng+
							"---changeFt = "+isChangeFt+"]");
					return;
				}
				// seekType is cleared only when no seek or definition change is in progress, so
				// buffering caused by one keeps its seekType.
				if(!onPlayerSeekingChangeFt){
					seekType = -1;//拖动或ft切换完成才reset seekType
					LogUtils.d(TAG, "[PlayModuleMessenger][update][reset seekType to " + seekType + "]");
				}
				
				// For mediaType 0, buffering that follows seek type 1 or 5 is not reported.
				if(videoProps != null && videoProps.mediaType == 0 && (seekType == 1 || seekType == 5)){//拖动或切换播放列表需要忽略
					LogUtils.d(TAG, "[PlayModuleMessenger][update][return bufferStart because seekType = " + seekType + "]");
					return;
				}
				// Status 2 is sent only once per buffering spell and never while paused, so a
				// pause is not overwritten.
				if (!isPause && playStatus != 2) {
					playStatus = 2;
					setPlayStatus(playStatus);
				}
				PlayHelper.getInstance().onBufferStart(
						seekType
				);
				break;
				
			case EVENT_BUFFER_END:
				if(isChangeEng || isChangeFt){
					LogUtils.d(TAG, "[PlayModuleMessenger][update][return bufferEnd because " +
							"changeEng = "+isChangeEng+
							"---changeFt = "+isChangeFt+"]");
					return;
				}
				
				// Unlike buffer start, seekType is not reset here, so the end of a suppressed
				// buffering is suppressed as well.
				if(videoProps != null && videoProps.mediaType == 0 && (seekType == 1 || seekType == 5)){//拖动或切换播放列表需要忽略
					LogUtils.d(TAG, "[PlayModuleMessenger][update][return bufferEnd because seekType = " + seekType
							+ " onPlayerSeekingChangeFt = " + onPlayerSeekingChangeFt + "]");
					
					return;
				}
				
				if (!isPause && playStatus != 4) {
					playStatus = 4;
					setPlayStatus(playStatus);
				}
				PlayHelper.getInstance().onBufferEnd(
						seekType
				);
				break;

			// seekCount grows only for seekType 5 on media whose mediaType is not 0, and is sent
			// with the stop report.
			case EVENT_SEEK_START:
				setSeekType();
				onPlayerSeekingChangeFt = true;
				if(seekType == 5 && videoProps != null && videoProps.mediaType != 0){
					seekCount += 1;
				}
				break;
				
			// Any pending DRM event is sent before isChangeFt is set. The flag then hides
			// prepared, stopped and buffer events until EVENT_CHANGE_FT_END.
			case EVENT_CHANGE_FT_START:
				setSeekType();
				onPlayerSeekingChangeFt = true;
				//切换清晰度停播时发送DRM事件
				sendDrmCustomEvent();
				isChangeFt = true;
				break;
				
			// Ends the definition change and reports the definition, CDN IP and source type now in
			// videoProps.
			case EVENT_CHANGE_FT_END:
				onPlayerSeekingChangeFt = false;
				isChangeFt = false;
				PlayStartInfo paramForChangeFt = new PlayStartInfo();
				paramForChangeFt.ft = videoProps.currentFt;
				paramForChangeFt.cdnIp = videoProps.cdnIP;
				if (videoProps != null && videoProps.mediaPlayInfo != null && videoProps.mediaPlayInfo.get() != null) {
					paramForChangeFt.sourceType = videoProps.mediaPlayInfo.get().sourceType;
				}
				PlayHelper.getInstance().onChangeFt(paramForChangeFt);
				break;

			case EVENT_SEEK_END:
				onPlayerSeekingChangeFt = false;
				break;

			// isChangeEng stays true through EVENT_CHANGE_ENG_END. It is cleared by EVENT_READY,
			// completion, PLAYER_FSM_ERROR or stopPlay.
			case EVENT_CHANGE_ENG_START:
				setSeekType();
				//切换引擎停播时发送DRM事件
				sendDrmCustomEvent();
				isChangeEng = true;
				break;
				
			case EVENT_CHANGE_ENG_END:
				break;

			// playError fills the error code first. The stage reached decides the failure
			// definition; for example, an error after PLAYER_FSM_STARTED reports 5. The failure is
			// then sent as a play start that carries that error code.
			case PLAYER_FSM_ERROR:
				resetChangeEngFTValue();
				playError(msg);
				playFailDefinition = failDefinition;
				updateFailStatus(playFailDefinition);
				PlayStartInfo paramForPlayError = new PlayStartInfo(videoProps);
				paramForPlayError.preparedTime = playPreparedTime;
				paramForPlayError.adDuration = adPlayDuration;
				paramForPlayError.errorCode = errorCodeMsg;
				if(videoProps.isDrm){
					MediaPlayInfo info = (MediaPlayInfo) msg.obj;
					if (info != null && info.isDrmNeedSend) {
						paramForPlayError.drmLicense = info.drmLicense;
						paramForPlayError.drmErrorCode = info.drmErrorCode;
						paramForPlayError.drmLicenseTime = info.drmLicenseTime;
						paramForPlayError.drmNemoId = info.drmNemoId;
						paramForPlayError.isDrm = true;
						paramForPlayError.videoId = videoProps.videoId;
						paramForPlayError.typeName = videoProps.typeName;
						paramForPlayError.vvid = videoProps.vvid;
						info.isDrmNeedSend = false;
					}
				}
				PlayHelper.getInstance().onPlayStart(paramForPlayError);
				break;

			case INIT_START:
				// An INIT_START with arg1 1 and no obj1 does not begin a new timing session.
				if (msg.arg1 == 1 && msg.obj1 == null) {
					break;
				}
				startConsuming(msg);
				break;

			case DATA_VID_CONFIRMED:
				break;

			case DATA_BUILDER_SUCCESS:
				if (dataBuilderSuccessTime == -1) {
					dataBuilderSuccessTime = msg.ts;
					LogUtils.d(TAG, "[PlayModuleMessenger][update][set dataBuilderSuccessTime " + dataBuilderSuccessTime
							+ "]");
				}
				break;
			case EVENT_PEER_DATA_FIRSTFRAME:
				if (sdkp2pfirstframeconsuming == -1) {
					sdkp2pfirstframeconsuming = msg.ts;
					LogUtils.d(TAG, "[PlayModuleMessenger][update][set sdkp2pfirstframeconsuming "
							+ sdkp2pfirstframeconsuming + "]");
				}
				break;
			case AD_PLAYER_FSM_STARTED:
				break;

			case AD_PLAYER_FSM_COMPLETED:
                // The cast result is dereferenced at once, so obj must be a non-null
                // MediaPlayInfo. A duration of 15 adds 15000 ms.
                MediaPlayInfo adinfo = (MediaPlayInfo) msg.obj;
                adPlayDuration += adinfo.duration * 1000;

                LogUtils.d(TAG, "[PlayModuleMessenger][update][AD_PLAYER_FSM_COMPLETED][set adPlayDuration "
                        + adPlayDuration + "]");
				break;

			case AD_PLEASE_PLAY_VIDEO_AD:
				adPlayType = 0;
				// Only the first ad shown before EVENT_READY counts as the pre-roll start in the
				// consuming map. adStartedTime moves on with every ad.
				if (prerAdStartedTime == -1 && eventReadyTime == -1) {
					prerAdStartedTime = msg.ts;
					LogUtils.d(TAG, "[PlayModuleMessenger][update][AD_PLEASE_PLAY_VIDEO_AD][set adStartedTime "
							+ prerAdStartedTime + "]");
				}
				adStartedTime = msg.ts;
				break;

			case AD_PLEASE_PLAY_IMG_AD:
				adPlayType = 1;
				if (prerAdStartedTime == -1 && eventReadyTime == -1) {
					prerAdStartedTime = msg.ts;
					LogUtils.d(TAG, "[PlayModuleMessenger][update][AD_PLEASE_PLAY_IMG_AD][set adStartedTime "
							+ prerAdStartedTime + "]");
				}
				adStartedTime = msg.ts;
				break;
			// Before EVENT_READY, a load failure marks the pre-roll as ended with error type 2.
			// For example, an ad started at 1000 and failing at 4000 adds 3000 ms of ad time.
			case AD_LOAD_FAIL:
				if (eventReadyTime == -1) {
					adErrorType = 2;
					prerAdFinishedTime = msg.ts;
				}
				adFinishedTime = msg.ts;
				if (adFinishedTime > adStartedTime) {
					adPlayDuration += (adFinishedTime - adStartedTime);
				}
				LogUtils.d(TAG, "[PlayModuleMessenger][update][set adErrorType " + adErrorType
						+ "adFinishedTime" + adFinishedTime + "]");
				break;
			case AD_ERROR:
				if (eventReadyTime == -1) {
					// Both arguments being -1 gives error type 5; any other pair gives 3. The type
					// is recorded only before EVENT_READY.
					if (msg != null && msg.arg1 == -1 && msg.arg2 == -1) {
						adErrorType = 5;
					} else {
						adErrorType = 3;
					}
					prerAdFinishedTime = msg.ts;
				}
				if (adFinishedTime > adStartedTime) {
					adPlayDuration += (adFinishedTime - adStartedTime);
				}
				LogUtils.d(TAG, "[PlayModuleMessenger][update][set adErrorType " + adErrorType
						+ "adFinishedTime" + adFinishedTime + "]");
				break;
			case AD_PLAYER_FSM_ERROR:
				if (eventReadyTime == -1) {
					// Ad player errors before EVENT_READY give type 4. The obj1 statistics are
					// forwarded as an ad error event in every case.
					adErrorType = 4;// 广告播放器报错
					prerAdFinishedTime = msg.ts;
				}

				if (MsgCode.AD_PLAYER_FSM_ERROR == msg.msgCode) {
					sendAdErrorEvent((AdStatisticsFields) msg.obj1);
				}

				adFinishedTime = msg.ts;
				if (adFinishedTime > adStartedTime) {
					adPlayDuration += (adFinishedTime - adStartedTime);
				}
				LogUtils.d(TAG, "[PlayModuleMessenger][update][set adErrorType " + adErrorType
						+ "adFinishedTime" + adFinishedTime + "]");
				break;
			// The request to play the main video closes the current ad period. Before EVENT_READY
			// it also closes the pre-roll.
			case AD_PLEASE_PLAY_VIDEO:
				if (eventReadyTime == -1) {
					prerAdFinishedTime = msg.ts;
				}
				adFinishedTime = msg.ts;
				if (adFinishedTime > adStartedTime) {
					adPlayDuration += (adFinishedTime - adStartedTime);
				}
				break;
			case AD_SEND_TRACKING:
				sendAdTrackingEvent((AdStatisticsFields) msg.obj);
				break;
			case AD_PLAY_TIMEOUT:
				sendAdErrorEvent((AdStatisticsFields) msg.obj);
				break;
			case AD_REQUEST_ERROR:
				sendAdErrorEvent((AdStatisticsFields) msg.obj);
				break;
			case VIEW_TRIPPLE_COLLECTION_SHOW:
				sendTrippleCollectionShowEvent();
				break;
			case VIEW_TRIPPLE_CHANNEL_CLICK:
				sendTrippleChannelClickEvent(msg.arg1);
				break;
			case VIEW_TRIPPLE_PROGRAM_CLICK:
				sendTrippleProgramClickEvent(msg.arg1, (String) msg.obj, (String) msg.obj1);
			default:
				;
			}
		}
	};
	
	/**
	 * With no VideoProps the previous seekType is left unchanged.
	 */
	final void setSeekType() {
		if(videoProps != null){
			LogUtils.d(TAG, "[PlayModuleMessenger][update][set videoProps.seekType=" +
					videoProps.seekType+"]");
			seekType = videoProps.seekType;
		}
	}
	
	/**
	 * failDefinition and the change flags are reset on every call. The stop report needs a play
	 * start that has not yet been stopped, and afterwards isStart is cleared so a repeated stop
	 * sends nothing.
	 */
	final void stopPlay() {
		failDefinition = 7;
		resetChangeEngFTValue();
		if (!isStopped && isStart) {//防止重复停播时，会发送多次
			isStopped = true;
            PlayHelper.getInstance().playStopOrCompleted(
                    videoProps.currentFt,
                    playPauseDuration,
                    adPlayDuration,
                    seekCount,
                    videoProps.videoId,
                    videoProps.p2psdk_err);
			resetValue();
			isStart = false;
		}
	}
	
	/**
	 * Used while no VideoProps has arrived. DATA_VIDEO_BEAN_GET supplies the video id, play type,
	 * user type and SDK name that failStart later reports. A player error here is always
	 * definition 9, and a self-destroy sends the consuming map without a stop report.
	 */
	final void dealFailStatus(Msg msg){
		switch (msg.msgCode) {//没有vp时
		case DATA_LOAD_FAIL:
			//播放失败时处理数据并且做出统计
			if (msg.obj != null) {
				SdkError error = (SdkError) msg.obj;
				playType = "" + msg.str1;
				userType = "" + msg.obj2;
				String urlEnum = error.urlEnum;
				errorCodeMsg = error.getErrorCodeMsg();
				errorMsg = error.getErrorMsg();
				if (!TextUtils.isEmpty(urlEnum)) {
					if (urlEnum.equals("P1")) {
						playFailDefinition = 1;
					} else if (urlEnum.equals("D1")
							|| urlEnum.equals("L1")) {
						playFailDefinition = 0;
					} else {
						playFailDefinition = 9;
					}
				}
				LogUtils.d(TAG, "[PlayModuleMessenger][DATA_LOAD_FAIL]" + "[error" + error.getErrorCodeMsg() + "]");
			} else {
				LogUtils.d(TAG, "[PlayModuleMessenger][DATA_LOAD_FAIL]" + "[error= null]");
			}
			updateFailStatus(playFailDefinition);
			failStart(videoId, playType, errorCodeMsg, userType, sdkNm);
			break;
		case EVENT_SELF_DESTROY:
			isStopped = true;
			sendConsumingMap();
			break;
		case PLAYER_FSM_ERROR:// 播放失败
			playError(msg);
			playFailDefinition = 9;
			updateFailStatus(playFailDefinition);
			failStart(videoId, playType, errorCodeMsg, userType, sdkNm);
			break;
		case DATA_VIDEO_BEAN_GET:
			if (msg.obj != null) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> currProperty = (HashMap<String, String>) msg.obj;
				videoId = currProperty.get("video_id");
				playType = currProperty.get("PLAY_TYPE");
				userType = currProperty.get("userType");
				sdkNm = currProperty.get("sdknm");
			}
			break;

		default:;

		}
	}
	
	/**
	 * Keeps the earliest timestamp until the play-start path resets it to 0.
	 */
	final void prepareTime(){
		if(playPreparedTime == 0){
			playPreparedTime = System.currentTimeMillis();
		}
	}
	
	final void setPlayStatus(int status){
		PlayHelper.getInstance().playStatus(status);
	}
	
	final void updateFailStatus(int definition){
		PlayHelper.getInstance().playFailDefinition(definition);
	}
	
	String videoId = "";
	String playType="";
	String userType;
	String vt = "3";
	VideoProps videoProps;
	
	final void failStart(String videoId,String playType,String error,String userType, String sdkNm){
		// A three-character id is blanked, and only a six-character id gives vt "4". For example,
		// "123" is reported as "" with vt "3", and "123456" keeps its value with vt "4".
		// Reassigning videoId changes only the parameter, not the field.
		if(!TextUtils.isEmpty(videoId) && videoId.length() == 3){
			videoId = "";
		}
		if(!TextUtils.isEmpty(videoId) && videoId.length() == 6){
			vt = "4";
		}else{
			vt = "3";
		}
		
		// Failure reports use fixed placeholders (ft -2, engine -1, zero ad time) and a fresh
		// random vvid on every call.
		PlayStartInfo param = new PlayStartInfo();
		param.videoId = videoId;
		param.ft = -2;
		param.cdnIp = "";
		param.vvid = UUID.randomUUID().toString();
		param.engineIndex = -1;
		param.playType = playType;
		param.channelId = "";
		param.preparedTime = playPreparedTime;
		param.adDuration = 0;
		param.playUrl ="";
		param.errorCode = error;
		param.vt = vt;
		param.channelName = "";
		param.programName = "";
		param.userType = userType;
		param.typeName = "";
		param.sdkNm = sdkNm;
		param.isDrm = false;

		PlayHelper.getInstance().onPlayStart(param);
	}

	/**
	 * 播放器报错
	 */
	final void playError(Msg msg) {
		// A MediaPlayInfo without sdkError gives code "0000" and an empty message. Any other obj
		// leaves the previous values. Throwables are printed rather than thrown so the message
		// handler keeps running.
		try {
			if(msg.obj != null && msg.obj instanceof MediaPlayInfo){
				MediaPlayInfo info = (MediaPlayInfo) msg.obj;
				if(info != null){
					errorCodeMsg = info.sdkError == null ? "0000" : info.sdkError.getErrorCodeMsg();
					errorMsg = info.sdkError == null ? "" : info.sdkError.getErrorMsg();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 播放完或失败,重置中间数据
	 */
	final void resetValue(){
		// Clears only the per-playback sums. seekCount is reset on the prepared path instead.
		playPauseDuration = 0;
		adPlayDuration = 0;
		adPlayType = -1;
		isPause = false;
	}
	
	private void resetConsuming() {
        // Runs after the consuming map is sent. adStartedTime, adFinishedTime, adErrorType and the
        // start times survive here and are cleared only by startConsuming.
        firstPlayEngine = -1;
        mediaFileLoadTimeMs = -1;
        firstIDRLoadtimeMs = -1;
        p2pPrepareCostMs = -1;
        playFailDefinition = -1;
		playerFsmStartedTime = -1;
		dataBuilderSuccessTime = -1;
		sdkp2pfirstframeconsuming = -1;
		eventReadyTime = -1;
		prerAdStartedTime = -1;
		prerAdFinishedTime = -1;
		initializedTime = -1;
		errorCodeMsg = "";
		errorMsg = "";
		if (consumingMap != null) {
			consumingMap.clear();
		}
	}
	
	final void resetChangeEngFTValue(){
		onPlayerSeekingChangeFt = false;
		isChangeFt = false;
		isChangeEng = false;
	}
	
	final void startConsuming(Msg msg) {
		// lastStartTime still holds the previous start when sendConsumingMap runs, so the map is
		// measured from the earlier session. For example, a start at 10000 followed by one at
		// 10800 sends the map (800 > 500), while one at 10300 only resets the timings.
		startTime = msg.ts;
		if (lastStartTime != -1 && startTime - lastStartTime > 500 && lastStartTime != -1){
			sendConsumingMap();
		}
		lastStartTime = startTime;

		playerFsmStartedTime = -1;
		dataBuilderSuccessTime = -1;
		sdkp2pfirstframeconsuming = -1;
		eventReadyTime = -1;
		prerAdStartedTime = -1;
		prerAdFinishedTime = -1;
		adStartedTime = -1;
		adFinishedTime = -1;
		initializedTime = -1;
		errorCodeMsg = "";
		errorMsg = "";
		adErrorType = -1;
		isStopped = false;
	}

	/**
	 * Created on first build, refilled on every send and cleared by resetConsuming.
	 */
	private Map<String, String> consumingMap;

	/**
	 * Every duration is measured from lastStartTime, except the two measured from initializedTime,
	 * and unknown values are sent as empty strings. With a start at 1000, a pre-roll at 2000 and a
	 * ready at 3500, programshowconsuming is 2500, while playconsuming and adshowconsuming are
	 * both 1000.
	 */
	private void buildConsumingMap() {
		if (consumingMap == null) {
			consumingMap = new HashMap<String, String>();
		}
		if (lastStartTime != -1) {
			if (eventReadyTime != -1) {
				consumingMap.put("programshowconsuming", String.valueOf(eventReadyTime - lastStartTime));
				if (prerAdStartedTime != -1) {
					consumingMap.put("playconsuming", String.valueOf(prerAdStartedTime - lastStartTime));
				} else {
					consumingMap.put("playconsuming", String.valueOf(eventReadyTime - lastStartTime));
				}
				if (eventReadyTime != -1) {
					consumingMap.put("sdkvideoplayconsuming", String.valueOf(eventReadyTime - initializedTime));
				} else {
					consumingMap.put("sdkvideoplayconsuming", "");
				}
			} else {
				if (prerAdStartedTime != -1) {
					consumingMap.put("playconsuming", String.valueOf(prerAdStartedTime - lastStartTime));
				} else {
					consumingMap.put("playconsuming", "");
				}
				consumingMap.put("programshowconsuming", "");
				consumingMap.put("sdkvideoplayconsuming", "");
			}
			if (dataBuilderSuccessTime != -1) {
				consumingMap.put("sdkstreamsdkconsuming", String.valueOf(dataBuilderSuccessTime - lastStartTime));
				if (sdkp2pfirstframeconsuming != -1) {
					consumingMap.put("sdkp2pfirstframeconsuming",
							String.valueOf(sdkp2pfirstframeconsuming - initializedTime));
				} else {
					consumingMap.put("sdkp2pfirstframeconsuming", "");
				}
			} else {
				consumingMap.put("sdkstreamsdkconsuming", "");
				consumingMap.put("sdkp2pfirstframeconsuming", "");
			}
			consumingMap.put("adshowconsuming", prerAdStartedTime != -1 ? String.valueOf(prerAdStartedTime - lastStartTime)
					: "");
			consumingMap.put("adfinishconsuming",
					prerAdFinishedTime != -1 && prerAdStartedTime != -1 ? String.valueOf(prerAdFinishedTime
							- prerAdStartedTime) : "");
			// isadplayend is -1 with no pre-roll, 1 when the pre-roll finished and 0 when it did
			// not. Any recorded ad error type from 2 to 5 then overrides it.
			if (prerAdStartedTime == -1) {
				consumingMap.put("isadplayend", "-1");
			} else {
				consumingMap.put("isadplayend", prerAdFinishedTime != -1 ? "1" : "0");
			}

			if (adErrorType != -1) {
				consumingMap.put("isadplayend", "" + adErrorType);
			}
		} else {
			// No session start is known, so every timing is blank and no pre-roll is assumed.
			consumingMap.put("playconsuming", "");
			consumingMap.put("programshowconsuming", "");
			consumingMap.put("sdkp2pfirstframeconsuming", "");
			consumingMap.put("sdkvideoplayconsuming", "");
			consumingMap.put("sdkstreamsdkconsuming", "");
			consumingMap.put("adshowconsuming", "");
			consumingMap.put("adfinishconsuming", "");
			consumingMap.put("isadplayend", "-1");
		}
        // 错误详细
		consumingMap.put("errormsg", TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
		consumingMap.put("errorcode", TextUtils.isEmpty(errorCodeMsg) ? "0" : errorCodeMsg);
		consumingMap.put("OttPlayerVersion", "5.0.1.285-snottplayer-SNAPSHOT");
		// 首次播放引擎及加载耗时
        consumingMap.put("firstPlayEngine", String.valueOf(firstPlayEngine));
        consumingMap.put("mediaFileLoadTimeMs", String.valueOf(mediaFileLoadTimeMs));
        consumingMap.put("firstIDRLoadtimeMs", String.valueOf(firstIDRLoadtimeMs));
        consumingMap.put("p2pPrepareCostMs", String.valueOf(p2pPrepareCostMs));
        LogUtils.d(TAG, "[PlayModuleMessenger][buildConsumingMap][map=" + consumingMap.toString() + "]");
	}

	final void sendConsumingMap() {
		// Nothing is sent before the first INIT_START. Each send is followed by a reset so the
		// next session starts from unset values.
		if (startTime == -1) {
			return;
		}
		buildConsumingMap();
		PlayHelper.getInstance().playStopOrCompleted(consumingMap);
		resetConsuming();
	}
	
	/**
	 * 发送停播或切换码率的DRM自定义事件,需要判断条件;消除重复值
	 */
	final void sendDrmCustomEvent(){
		// Shared by the stop, definition-change and engine-change paths. Clearing isDrmNeedSend
		// means each DRM info object is reported at most once across them and the ready and error
		// paths.
		if (videoProps != null && videoProps.mediaPlayInfo != null) {
			MediaPlayInfo info = videoProps.mediaPlayInfo.get();
			if(info != null && info.isDrmNeedSend){
				PlayStartInfo param = new PlayStartInfo();
				param.drmLicense = info.drmLicense;
				param.drmErrorCode = info.drmErrorCode;
				param.drmLicenseTime = info.drmLicenseTime;
				param.drmNemoId = info.drmNemoId;
				param.isDrm = true;
				param.videoId = videoProps.videoId;
				param.typeName = videoProps.typeName;
				param.vvid = videoProps.vvid;
				info.isDrmNeedSend = false;
				PlayHelper.getInstance().sendDrmCustomEventSA(param);
			}
		}
	}
	
	/**
	 * 发送三体播放器落地页的总体浏览量
	 */
	final void sendTrippleCollectionShowEvent() {
		PlayHelper.getInstance().sendTrippleCollectionShowEvent();
	}
	
	/**
	 * 发送链式播放器的切换台点击量
	 */
	final void sendTrippleChannelClickEvent(int carouselId) {
		// Entries come from a HashMap, so their order in the joined string follows the map's
		// iteration, not insertion.
		HashMap<String, String> pageNameMapUrl = new HashMap<String, String>();
		pageNameMapUrl.put("pgtp", "播放器");
		pageNameMapUrl.put("pgnm", "播放器-轮播");
		pageNameMapUrl.put("carouselid", String.valueOf(carouselId));
		PlayHelper.getInstance().sendTrippleChannelClickEvent(pageNameMapToStr(pageNameMapUrl));
	}
	
	/**
	 * 发送链式播放器的节目列表点击量
	 */
	final void sendTrippleProgramClickEvent(int carouselId, String contentId, String columnTitle) {
		HashMap<String, String> pageNameMapUrl = new HashMap<String, String>();
		pageNameMapUrl.put("pgtp", "播放器");
		pageNameMapUrl.put("pgnm", "播放器-轮播");
		pageNameMapUrl.put("carouselid", String.valueOf(carouselId));
		pageNameMapUrl.put("contentid", contentId);
		pageNameMapUrl.put("columntitle", columnTitle);
		PlayHelper.getInstance().sendTrippleProgramClickEvent(pageNameMapToStr(pageNameMapUrl));
	}
	
	/**
	 * 发送广告追踪事件
	 */
	final void sendAdTrackingEvent(AdStatisticsFields ad) {
		PlayHelper.getInstance().sendAdTrackingEvent(ad);
	}
	
	/**
	 * 发送广告错误事件
	 */
	final void sendAdErrorEvent(AdStatisticsFields ad) {
		PlayHelper.getInstance().sendAdErrorEvent(ad);
	}
	
	/**
	 * Joins the entries as key=value pairs separated by ';' with no trailing separator, so {a=1,
	 * b=2} becomes "a=1;b=2" and an empty map gives "". A null value appears as the text "null".
	 */
	private static String pageNameMapToStr(Map<String, String> map) {
		// 拼接pageNameMap
		StringBuilder pageName = new StringBuilder();
		Iterator<Map.Entry<String, String>> iteratorMap = map.entrySet().iterator();
		while (iteratorMap.hasNext()) {
			Map.Entry<String, String> entry = iteratorMap.next();
			pageName.append(entry.getKey()).append("=").append(entry.getValue());

			if (iteratorMap.hasNext()) {
				pageName.append(";");
			}
		}

		return pageName.toString();
	}

}
