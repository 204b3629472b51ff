/*
 * Runs the live-TV screen's main-thread logic by switching on each message code and acting on the
 * shared LiveControllerManager passed in at construction. Slow steps (initial data load, live,
 * playback and time-shift URL parsing, play statistics) are handed to BackgroundExecutor, and the
 * player is started in one place: PLAY_LIVE_URL and PLAY_TS_URL both forward to FINAL_PLAY_URL,
 * which picks the decoder and calls setVideoPath. Cases share state only through controller
 * fields; mReserveChangeTime, for example, is written by a number-key channel change and read by
 * SHOW_LOADING and HIDE_LOADING to decide how the loading popup behaves. Several cases re-post
 * themselves with delays (HIDE_LOADING, NEED_FUTURE_EPG, MSG_PAUSE_TIME), so timing depends on
 * which messages are still queued.
 */
package com.brivelia.live;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.stats.PlayReporter;
import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.VersionFlags;
import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.dev.common.util.BackgroundExecutor;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.dev.common.util.StringDecoder;
import com.brivelia.live.db.Channel;
import com.brivelia.live.db.EpgItem;
import com.brivelia.live.db.LiveType;
import com.brivelia.live.diagnostics.DeviceCapability;
import com.brivelia.live.epg.PopupManager;
import com.brivelia.live.playback.parse.PlayBackUrlParser;
import com.brivelia.live.playback.url.HuiboUrl;
import com.brivelia.live.popupad.PopupAdManager;
import com.brivelia.player.parse.SoManagerInvoker;
import com.brivelia.player.video.Notice;
import com.xw.app.main.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Processes messages on the thread of the Looper it was created on, so every controller field it
 * touches is read and written from that one thread.
 */
final class LiveMessageHandler extends Handler {
		/**
		 * Holds all state read and changed by the cases below; this handler keeps no state of its
		 * own.
		 */
		final LiveControllerManager controller;
		LiveMessageHandler(LiveControllerManager liveControllerManager) {
			controller = liveControllerManager;
		}

		@Override
		protected final Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			Message obtainMessage = obtainMessage();
			switch (msg.what) {
				case LiveControllerManager.INIT_LIVE: {// 初始化直播数据 -》data
					LogUtil.i(LiveControllerManager.TAG, "handle-----------INIT_LIVE");
					// The loading popup is shown only while the anchor view is attached to a
					// window, since showAtLocation needs a window token; otherwise only the
					// background init task starts.
					PopupManager loadingManager = PopupManager.getInstance().initLoadingPop(controller.mContext, controller);
					Context context = controller.mContext;
					View anchorView = controller.mAnchorView;
					if (loadingManager.loadingPop != null && !loadingManager.loadingPop.isShowing()
							&& anchorView != null && anchorView.getWindowToken() != null) {
						LogUtil.i(PopupManager.TAG, "mLoadingWindow = " + loadingManager.loadingPop);
						loadingManager.loadingPop.showAtLocation(anchorView, 53,
								ScreenParameter.getFitSize(context, 40), ScreenParameter.getFitSize(context, 30));
					}
					BackgroundExecutor.execute2(controller.initTask);
					break;
				}
				case LiveControllerManager.INIT_RESULT:// 初始化直播数据 <-》data
					LogUtil.i(LiveControllerManager.TAG, "handle-----------INIT_RESULT");

					controller.isInitData = true;
					// msg.obj must carry a Boolean, because it is unboxed into isInitSuccess right
					// here.
					controller.isInitSuccess = (Boolean) msg.obj;

					LogUtil.i(LiveControllerManager.TAG, "result =" + controller.isInitSuccess);
					if (controller.isInitSuccess) {
						controller.initArgs();

						if (controller.mVstLivePlayer != null) {
							PopupAdManager.getInstance(controller.mContext)
									.setContainer(controller.mVstLivePlayer.parentLayout)
									.setActivity(controller.mVstLivePlayer)
									.setControllerManager(controller);
						}
					} else
						if (!SettingPrefs.getBoolean2("is_show_bootpage", true)) {
							controller.showLiveToast(controller.mContext,
									controller.mContext.getString(R.string.init_live_data_failure));
						}

					break;
				case LiveControllerManager.UPDATE_EPG_HHHH: {// 节目单更新
					Channel channel = (Channel) msg.obj;
					int LiveEpgIndex = msg.arg1;
					// The EPG index in arg1 is passed on as its decimal string, e.g. arg1 = 2
					// becomes "2".
					String type = "" + LiveEpgIndex;
					LogUtil.i(LiveControllerManager.TAG, "channel.NAME = " + channel.name);
					if (controller.mLiveMainShowing) {
						controller.mMainController.asyncNotifyLiveEpgs(channel, type);
					}
					controller.setEpgWindowText();
					break;
				}
				case LiveControllerManager.SHOW_NUMKEY:// 显示数字键窗口
					LogUtil.i(LiveControllerManager.TAG, "handle-----------SHOW_NUMKEY");
					PopupManager.getInstance().appendTextNumber(msg.arg1);
					break;

				case LiveControllerManager.HIDE_NUMKEY:// 隐藏数字键窗口
					LogUtil.i(LiveControllerManager.TAG, "handle-----------HIDE_NUMKEY");
					PopupManager.getInstance().hideTextPop();
					break;
				case LiveControllerManager.HANDLE_KEY_NUM: {// 数字键换台
					int number;
					// A non-numeric or empty key buffer returns at once, which leaves
					// mKeyNumString as it was and schedules no HIDE_NUMKEY.
					try {
						number = Integer.parseInt(controller.mKeyNumString);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					controller.mKeyNumString = "";
					// Typing the number of the channel already playing just clears the buffer and
					// hides the number popup after 2 s without switching.
					if (controller.mChannel == null || number != controller.mChannel.typeId) {
						Channel channelByVidOrNum = controller.getChannelByVidOrNum(Integer.valueOf(number));
						if (channelByVidOrNum != null) {
							Channel lastChannel = controller.mChannel;
							controller.mChannel = channelByVidOrNum;
							// If the new channel does not belong to the current type, the type
							// falls back to the channel's first type, or to ALL_TYPE when it has
							// none.
							if (!controller.mChannel.types.contains(controller.mType)) {
								if (channelByVidOrNum.types.size() > 0) {
									controller.mType = channelByVidOrNum.types.get(0);
								} else {
									controller.mType = LiveControllerManager.ALL_TYPE;
								}
							}
							if (controller.mChannel != null) {
								// The switch time is recorded before changeChannel so the loading
								// popup cases below treat the next 1600 ms as a fresh channel
								// change.
								controller.mReserveChangeTime = SystemClock.elapsedRealtime();
								controller.changeChannel(controller.mChannel, false);
							}
						}
					}
					controller.mHandler.sendEmptyMessageDelayed(LiveControllerManager.HIDE_NUMKEY, 2000L);
					break;
				}

				case LiveControllerManager.SHOW_LOADING: {// 显示loading图
					controller.isBuffering = true;
					PopupManager loadingManager = PopupManager.getInstance();
					Context context = controller.mContext;
					View anchorView = controller.mAnchorView;
					long reserveChangeTime = controller.mReserveChangeTime;
					if (loadingManager.loadingPop != null && anchorView != null && anchorView.getWindowToken() != null) {
						if (!loadingManager.loadingPop.isShowing()) {
							// The popup width is set to 3 either when no change time is recorded
							// (0 or below) or when the last change was at most 1600 ms ago; a
							// change 2000 ms ago leaves the width untouched.
							if (reserveChangeTime > 0L) {
								if (SystemClock.elapsedRealtime() - reserveChangeTime <= 1600L) {
									loadingManager.loadingPop.setPopWidth(3);
								}
							} else {
								loadingManager.loadingPop.setPopWidth(3);
							}
							loadingManager.loadingPop.showAtLocation(anchorView, 53,
									ScreenParameter.getFitSize(context, 40), ScreenParameter.getFitSize(context, 30));
							break;
						}
						// Reached only when the popup is already visible, so a repeated
						// SHOW_LOADING refreshes its text instead of showing it a second time.
						loadingManager.loadingPop.refreshTextView();
					}
					break;
				}
				case LiveControllerManager.HIDE_LOADING: {// 隐藏loading图
					controller.isBuffering = false;
					PopupManager loadingManager = PopupManager.getInstance();
					long reserveChangeTime = controller.mReserveChangeTime;
					Handler handler = controller.mHandler;
					long newReserveTime;
					if (loadingManager.loadingPop != null && loadingManager.loadingPop.isShowing()) {
						LogUtil.i(PopupManager.TAG, "HIDE_LOADING-->mReserveChangeTime = " + reserveChangeTime);
						// A popup opened by a recent channel change stays up until 1600 ms after
						// that change. Example: called 1000 ms after it, the message is re-posted
						// after 1050 ms; on that run elapsed is about 2050 ms, so the popup is
						// dismissed, its width reset to 0 and mReserveChangeTime cleared to 0.
						if (reserveChangeTime > 0L) {
							long elapsed = SystemClock.elapsedRealtime() - reserveChangeTime;
							LogUtil.i(PopupManager.TAG, "HIDE_LOADING-->time - mReserveChangeTime = " + elapsed);
							if (elapsed > 1600L) {
								loadingManager.loadingPop.dismiss();
								loadingManager.loadingPop.setPopWidth(0);
								newReserveTime = 0L;
							} else {
								LogUtil.i(PopupManager.TAG, "HIDE_LOADING-->HIDE_LOADING");
								handler.sendEmptyMessageDelayed(LiveControllerManager.HIDE_LOADING, elapsed + 50L);
								newReserveTime = -1L;
							}
						} else {
							// With no change time recorded the popup closes at once and the stored
							// time is left alone.
							loadingManager.loadingPop.dismiss();
							newReserveTime = -1L;
						}
					} else {
						newReserveTime = -1L;
					}
					// -1 表示保持原来的换台时间
					if (newReserveTime != -1L) {
						controller.mReserveChangeTime = newReserveTime;
					}
					break;
				}
				case LiveControllerManager.PARSE_LIVE_URL:// 解析直播地址
					// SHOW_LOADING is only queued here, so the popup appears after this case
					// finishes, even on the early return below.
					controller.mHandler.sendEmptyMessage(LiveControllerManager.SHOW_LOADING);
					controller.changeTime = SystemClock.elapsedRealtime();
					controller.mSeekPosition = 0;
					controller.mOriginPlayUrl = (String) msg.obj;
					LogUtil.i(LiveControllerManager.TAG, "mOriginPlayUrl-->" + controller.mOriginPlayUrl);
					// A missing channel or URL ends the case with a toast; no parse task is
					// started.
					if ((controller.mChannel == null) || (controller.mOriginPlayUrl == null)) {
						controller.showLiveToast(controller.mContext,
								controller.mContext.getString(R.string.parse_live_url_error));
						return;
					} else {
						BackgroundExecutor.execute2(controller.new ParseLiveUrlTask(controller.mChannel,
								controller.mOriginPlayUrl));
					}
					break;
				case LiveControllerManager.PLAY_LIVE_URL: {
					controller.hideBanAndNotice();
					String url = (String) msg.obj;
					int duration = msg.arg1;
					// Error URLs skip playback and go to the error path with retry turned off.
					if (controller.isErrorUrl(url)) {
						LogUtil.i(LiveControllerManager.TAG, "handleLivePlayerError-->PLAY_LIVE_URL--->playUrl = " + url);
						controller.isRetry = false;
						controller.handleLivePlayerError();
					} else {
						if (url != null && url.startsWith("notice://")) {
							try {
								if (LiveControllerManager.ENABLE_AUTO_TEST_SOURCE) {
									controller.changeChannel(false);
								}
								Notice notice = Notice.parse(url.replace("notice://", ""));
								if (notice != null) {
									controller.showNotice(notice);
									if (controller.mChannel != null && controller.mType != null) {
										PlayReporter.report(controller.mContext, controller.getFrom(controller.mChannel) +
														"|&" + controller.mType.name + "|&" + controller.mChannel.name,
												controller.getFrom(controller.mChannel) +
														"|&" + controller.mType.name + "|&" + controller.mChannel.name,
												controller.mChannel,
												controller.mType, false);
									}
									if (controller.mPlayer != null) {
										controller.mPlayer.stop();
									}
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if ((url != null) && (url.contains("{duration}"))) {
							String[] array = url.split("\\{duration\\}");
							url = array[0].trim();
							try {
								duration = Integer.parseInt(array[1]);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						controller.changeTime = SystemClock.elapsedRealtime();

						// The duration travels as arg1 of FINAL_PLAY_URL, where it becomes
						// mSeekPosition.
						sendMessage(obtainMessage(LiveControllerManager.FINAL_PLAY_URL, duration, 0, url));

					}
					break;
				}
				case LiveControllerManager.PARSE_PLAYBACK_URL: {// 解析回播地址
					controller.hideBanAndNotice();
					controller.callVstLivePlayerHideImg400();
					controller.mHandler.sendEmptyMessage(LiveControllerManager.SHOW_LOADING);
					controller.mSeekPosition = 0;
					EpgItem epgItem = (EpgItem) msg.obj;

					// A null EPG item hides the loading popup again and resets mPlayerFlag to 0
					// before returning.
					if (epgItem == null) {
						controller.showLiveToast(controller.mContext,
								controller.mContext.getString(R.string.parse_playback_url_error));
						LogUtil.i(LiveControllerManager.TAG, "PARSE_PLAYBACK_URL-->HIDE_LOADING");
						controller.mHandler.sendEmptyMessage(LiveControllerManager.HIDE_LOADING);
						controller.mPlayerFlag = 0;
						return;
					} else {
						controller.mOriginPlayUrl = epgItem.huiboUrl;
						LogUtil.i(LiveControllerManager.TAG, "playback_url = " + controller.mOriginPlayUrl);
						// PlayBackUrlParser gets the controller's handler so it can report back
						// through this same dispatch.
						BackgroundExecutor.execute2(new PlayBackUrlParser(epgItem, controller.mHuiboMap, controller.mHandler));//请求回播地址
					}
					break;
				}
				case LiveControllerManager.PLAY_PLAYBACK_URL: {
					controller.hideBanAndNotice();
					controller.callVstLivePlayerHideImg400();
					PopupManager.getInstance().initLogoPop(controller.mContext).showLogoPop(controller.mContext, controller.mAnchorView);
					controller.mHuibo = (HuiboUrl) msg.obj;
					LogUtil.i(LiveControllerManager.TAG, "mHuibo = " + controller.mHuibo);
					if (controller.mHuibo == null) {
						controller.playBackAddressExection();
					} else {
						// Each nextUrl call yields the URL to try; a non-empty one is posted as
						// message 26 with the URL in obj, and an empty one goes to the address
						// error path like a null mHuibo.
						String resumeUrl = controller.mHuibo.nextUrl();
						LogUtil.i(LiveControllerManager.TAG, "playUrl = " + resumeUrl);
						if (!TextUtils.isEmpty(resumeUrl)) {
							Message resumeMsg = obtainMessage();
							resumeMsg.what = 26;
							resumeMsg.obj = resumeUrl;
							sendMessage(resumeMsg);
						} else {
							controller.playBackAddressExection();
						}
					}
					break;
				}
				case LiveControllerManager.PARSE_TS_URL: {
					controller.mHandler.sendEmptyMessage(LiveControllerManager.SHOW_LOADING);
					controller.mSeekPosition = 0;// 回播从头开始
					controller.mOriginPlayUrl = (String) msg.obj;
					int seek_pos = msg.arg1;
					// The seek position from arg1 is passed to the parse task, while mSeekPosition
					// itself is reset to 0.
					BackgroundExecutor.execute2(controller.new ParsePlaybackUrlTask(controller.mOriginPlayUrl, seek_pos));
					break;
				}
				case LiveControllerManager.PLAY_TS_URL:
					PopupManager.getInstance().initShiyiPop(controller.mContext).showShiyiPop(controller.mContext, controller.mAnchorView);
					// arg1 is 0, so time-shift URLs always reach FINAL_PLAY_URL with a seek
					// position of 0.
					obtainMessage = obtainMessage(LiveControllerManager.FINAL_PLAY_URL, 0, 0);
					obtainMessage.obj = (String) msg.obj;
					sendMessage(obtainMessage);
					break;
				case LiveControllerManager.FINAL_PLAY_URL: {// 播放最终地址
					controller.callVstLivePlayerHideImg400();
					controller.mHandler.sendEmptyMessage(LiveControllerManager.SHOW_LOADING);
					Object obj = msg.obj;
                    // isBuffering is cleared here although the SHOW_LOADING posted just above will
                    // set it to true again when it runs.
                    controller.isBuffering = false;
					if (obj != null) {
						controller.mFinalUrl = (String) obj;
						LogUtil.i(LiveControllerManager.TAG, "mFinalUrl = " + controller.mFinalUrl);
                        try {
                            // Uri.getQueryParameter throws UnsupportedOperationException for
                            // non-hierarchical URIs; in that case mAdsData keeps whatever value it
                            // had before.
                            controller.mAdsData = Uri.parse(controller.mFinalUrl).getQueryParameter("banFragment");
                        } catch (UnsupportedOperationException e) {
                            e.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(controller.mAdsData)) {
							controller.mAdsData = StringDecoder.decodeString(controller.mAdsData);
						}
						LogUtil.i(LiveControllerManager.TAG, "big-ban=" + controller.mAdsData + ",big-finalUrl=" + controller.mFinalUrl);
						controller.mResumeUrl = null;
						// For PLAY_LIVE_URL this is the parsed duration; for PLAY_TS_URL it is 0.
						controller.mSeekPosition = msg.arg1;
						if (controller.mPlayer != null) {
							// The decoder choice is applied in order, each later match overriding
							// the earlier: 102 is first turned into 100, a CNTV URL forces 101,
							// and a "pptvsport" URL with a known channel forces 103 below.
							if (controller.mPlayerDecoder == 102) {
								controller.mPlayerDecoder = 100;
							}
							if (SoManagerInvoker.isCntvUrl(controller.mFinalUrl)) {
								controller.mPlayerDecoder = 101;
							}
							// Nothing is played once the activity is finishing; mFinalUrl and
							// mSeekPosition are still updated.
							if (!controller.mVstLivePlayer.isFinishing()) {
								LogUtil.i(LiveControllerManager.TAG, "mDecodeType = " + controller.mDecodeType + ",finalUrl = " + controller.mFinalUrl +
										" mPlayerDecoder = " + controller.mPlayerDecoder);
								String playUrl = controller.mFinalUrl;
								Map<String, String> headers = null;
								if (!TextUtils.isEmpty(playUrl) && playUrl.startsWith("pptvsport") && controller.mChannel != null) {// pptvsport 地址按频道参数播放
									controller.mPlayerDecoder = 103;
									playUrl = playUrl.replace("pptvsport://", "");
									Map<String, String> params = DeviceCapability.parseQueryParams(playUrl);
									if (params.containsKey("vid")) {
										String stationId = params.get("vid");
										String def = params.get("def");
										if (!TextUtils.isEmpty(stationId)) {
											headers = new HashMap<String, String>();
											headers.put("stationName", controller.mChannel.name);
											headers.put("stationId", stationId);
											headers.put("def", def);
											controller.mPlayer.setDecodeType(controller.mPlayerDecoder);
										}
									}
								} else {
									controller.mPlayer.setDecodeType(controller.mPlayerDecoder);
								}
								controller.mPlayer.setDecodeType(controller.mPlayerDecoder);
								Log.e(LiveControllerManager.TAG, "设置播放地址");
								controller.mPlayer.setVideoPath(playUrl, headers);
								// checkPlayerState runs right after the path is set, so it sees
								// the player while the new stream is starting.
								controller.checkPlayerState();
							}
						}

					}

					break;
				}
				case LiveControllerManager.MSG_PLAY_ANALYTIC:// 开始播放
					if ((msg.obj instanceof Channel)) {
						Channel playedChannel = (Channel) msg.obj;
						LogUtil.i(LiveControllerManager.TAG, "play -" + playedChannel.name);
						BackgroundExecutor.execute2(new ChannelPlayStatsTask(LiveMessageHandler.this, playedChannel));
						// Shop statistics are sent in addition to channel statistics only for the
						// channel whose index is 1.
						if (1 == playedChannel.index) {
							BackgroundExecutor.execute2(new ShopPlayStatsTask(LiveMessageHandler.this, playedChannel));
						}
					}
					break;
				case LiveControllerManager.SHOW_POPUPAD:
					LogUtil.i(LiveControllerManager.TAG, "popupmsg --= " + (Boolean) msg.obj + ",,,,mIsShowPopupAd = " + controller.mIsShowPopupAd + ",,,,mIsPrepared = " + controller.mIsPreparedShowAd + ",,,mIsRepeatShow = " + controller.mIsRepeatShow);
					// msg.obj must be a Boolean; true with a current channel dismisses the welcome
					// view and, when all three popup-ad flags are set, schedules repeats for that
					// channel's vid. False or no channel cancels every pending popup-ad message.
					if (controller.mChannel != null && (Boolean) msg.obj) {
						controller.removeWelcome();
						if (controller.mIsShowPopupAd && controller.mIsPreparedShowAd) {
							if (controller.mIsRepeatShow) {
								PopupAdManager.getInstance(controller.mContext).scheduleRepeatShow(controller.mChannel.vid);
							}
						}
					} else {
						PopupAdManager.getInstance(controller.mContext).cancelShowMessages();
					}
					break;
				case LiveControllerManager.MSG_SHOW_GUIDE:// 显示遥控器操作引导，5 秒后消息 80 收起
					controller.addWelcomeView();
					break;
				case LiveControllerManager.MSG_HIDE_GUIDE:
					controller.removeWelcome();
					break;
				case LiveControllerManager.SHOW_REPEAT_POPUPAD:
					// The Boolean payload turns the popup-ad repeat timer on or off.
					if ((Boolean) msg.obj) {
						PopupAdManager.getInstance(controller.mContext).startRepeatTimer();
					} else {
						PopupAdManager.getInstance(controller.mContext).stopRepeatTimer();
					}
					break;
				case LiveControllerManager.ANALY_PROGRAM_MSG:
					if (controller.mChannel != null) {
						EpgItem tmepepg = controller.mCurrentLiveEpg;
						LiveType tmepType = controller.mType;
						Channel tmepchannel = controller.mChannel;
					}
					break;

				case LiveControllerManager.SAVE_LAST_LIVE_QUALITY:
					LogUtil.i(LiveControllerManager.TAG, "quality--mLastLiveQuality = " + controller.mLastLiveQuality);
					// The quality name is stored under one fixed key and the quality URL under the
					// current channel's vid, so each channel remembers its own URL.
					SettingPrefs.putString("last_live_quality", controller.mLastLiveQuality);
					SettingPrefs.putString(controller.mChannel.vid, controller.mLastLiveQualityUrl);
					break;
				case LiveControllerManager.SHOW_EPG_WINDOW: {// 显示节目提示窗口
					LogUtil.i(LiveControllerManager.TAG, "handle-----------SHOW_EPG_WINDOW");

					PopupManager popupManager = PopupManager.getInstance();
					boolean isPopupProgramShowing = false;
					// Despite its name, the flag is set only when both program popups exist and
					// neither is visible, so a window already on screen is left alone with its
					// pending hide intact.
					if (popupManager.programPop != null &&
							!popupManager.programPop.isShowing() &&
									popupManager.nextProgramPop != null && !popupManager.nextProgramPop.isShowing()) {
						isPopupProgramShowing = true;
					}
					if (isPopupProgramShowing) {
						// Any earlier hide is cancelled before the 8000 ms hide below is posted,
						// so only one hide stays pending.
						controller.mHandler.removeMessages(LiveControllerManager.HIDE_EPG_WINDOW);
						int from = msg.arg1;
						boolean isPlayBackShiyiShowing = false;
						// The notice is not shown over the wheel EPG, main live, time-shift or
						// edit views, nor when mPlayerFlag is not 0 or no channel is set.
						if (controller.isShowing("wheelEpgController") || controller.isShowing("liveMainController") ||
								controller.isShowing("timeShiftController") || controller.isEditPopShowing())
							isPlayBackShiyiShowing = true;
						if (!isPlayBackShiyiShowing && controller.mChannel != null && controller.mPlayerFlag == 0) {
							EpgItem currentEpg = controller.peekCurrentEpg(controller.mChannel);
							EpgItem nextEpg = controller.peekNextEpg(controller.mChannel);
							LogUtil.i(LiveControllerManager.TAG, "channel = currentEpg = " + currentEpg + "nextEpg = " + nextEpg);
							popupManager.setNoticeMode(controller.isLoadAdFinish);
							popupManager.showEpgNotice(controller.mContext, controller.mAnchorView, controller.mChannel, currentEpg, nextEpg);
							// hasShowAd records that the program ad was shown, so HIDE_EPG_WINDOW
							// knows to close and reload it.
							if (controller.isLoadAdFinish && controller.mProgramAd != null) {
								controller.mProgramAd.show();
								controller.hasShowAd = true;
							}
							controller.mHandler.sendEmptyMessageDelayed(LiveControllerManager.HIDE_EPG_WINDOW, 8000L);
						}
					}
					break;
				}
				case LiveControllerManager.HIDE_EPG_WINDOW:// 隐藏节目提示窗口
					LogUtil.i(LiveControllerManager.TAG, "handle-----------HIDE_EPG_WINDOW");
					PopupManager.getInstance().hidePrograms();
					// Both flags are reset before initProgramAd so the next SHOW_EPG_WINDOW waits
					// for the reloaded ad.
					if (controller.isLoadAdFinish && controller.mProgramAd != null && controller.hasShowAd) {
						controller.isLoadAdFinish = false;
						controller.hasShowAd = false;
						controller.mProgramAd.close();
						controller.initProgramAd();
					}
					break;
				case LiveControllerManager.NEED_FUTURE_EPG: {//显示下一期节目信息
					LogUtil.i(LiveControllerManager.TAG, "handle-----------NEED_FUTURE_EPG");
					// Checks stop while there is no channel or mPlayerFlag is not 0, because no
					// further NEED_FUTURE_EPG is posted from here.
					if (controller.mChannel == null || controller.mPlayerFlag != 0) {
						break;
					}
					Context context = controller.mContext;
					long serverTime = SoManagerUtil.getServerTime();
					// The schedule is looked up by the date of the server time, not the device
					// clock.
					ArrayList<EpgItem> epgs = controller.getEpgsByDate(controller.mChannel, LiveControllerManager.DAY_FORMAT.format(new Date(serverTime)));
					if ((epgs != null) && (epgs.size() > 0)) {
						int cacheCount = epgs.size();

						int index = -1;
						// The schedule is searched from the end for the program airing at server
						// time. If none matches, the program before the first one starting after
						// server time is used. If the current program is the last one, nothing is
						// re-posted and checks stop.
						for (int i = epgs.size() - 1; i >= 0; i--) {
							if (epgs.get(i).matchTime(serverTime) == 0) {
								index = i;
								break;
							}
						}

						if (index == -1) {
							index = 0;
							while (index < epgs.size() - 1 && epgs.get(index + 1).startTime <= serverTime) {
								index++;
							}
						}

						// With the last program airing there is no next start time to wait for, so
						// no check is re-posted.
						if (index == epgs.size() - 1) {
							break;
						}

						EpgItem nextEpg = epgs.get(index + 1);
						// Example: server time 10:00 and next program at 10:30 gives a delta of
						// 1,800,000 ms, so the else branch re-checks after 1,740,000 ms, one
						// minute before the change.
						long delta = nextEpg.startTime - serverTime;
						LogUtil.i(LiveControllerManager.TAG, "deltaTime = " + delta);
						if (delta <= 60000) {//when EPG is about to expired, fetch it.
							// Within the last minute the EPG notice is shown with arg1 1, and a
							// further check is queued only when at least one more program follows
							// the next one.
							sendMessage(obtainMessage(LiveControllerManager.SHOW_EPG_WINDOW, 1, 0));
							//NOTE: try to fetch future EPG.
							if (index + 2 < cacheCount) {
								if (nextEpg.endTime - nextEpg.startTime <= 60000) {//下一条epg时间段不超过一分钟
									// For a next program of at most one minute the check waits
									// until 10 s after it starts; otherwise it waits until one
									// minute before it ends.
									sendEmptyMessageDelayed(LiveControllerManager.NEED_FUTURE_EPG, delta + 10000);
								} else {//在下一条结束前一分钟再检查
									sendEmptyMessageDelayed(LiveControllerManager.NEED_FUTURE_EPG, nextEpg.endTime - serverTime - 60000);
								}
							}
						} else {
							LogUtil.i(LiveControllerManager.TAG, "NEED_FUTURE_EPG-->deltaTime = " + (delta - 60000));
							sendEmptyMessageDelayed(LiveControllerManager.NEED_FUTURE_EPG, delta - 60000);
						}
					}
					break;
				}
				case LiveControllerManager.SHOW_TIME:
					// Clearing both pending messages restarts the 3 s timer, so repeated SHOW_TIME
					// keeps the clock visible until 3 s after the last one.
					removeMessages(LiveControllerManager.HIDE_TIME);
					removeMessages(LiveControllerManager.SHOW_TIME);
					PopupManager.getInstance().initClockPop(controller.mContext).showClockPop(controller.mContext, controller.mAnchorView);
					sendEmptyMessageDelayed(LiveControllerManager.HIDE_TIME, 3 * 1000);//三秒后隐藏时钟
					break;
				case LiveControllerManager.HIDE_TIME:
					PopupManager.getInstance().hideClockPop();
					break;
				case LiveControllerManager.SHOW_TS_TIP:
					if (VersionFlags.adsEnabled && controller.mPlayerFlag == 0) {
						controller.showTsTip();
					}
					break;
				case LiveControllerManager.HIDE_TS_TIP:
					((VstLiveActivity) controller.mContext).hideTsTip();
					if (controller.mTsController != null) controller.mTsController.hideTsTip();
					break;
				case LiveControllerManager.AUTO_CHANGE_SOURCE:
					LogUtil.i(LiveControllerManager.TAG, "AUTO_CHANGE_SOURCE =" + controller.isAutoChangeSource);
					break;
				case LiveControllerManager.NOTIFY_EPG:
					// The current EPG is refreshed only when the notified channel equals the one
					// playing, so updates for other channels are ignored.
					if(controller.liveChanelEquals(controller.mChannel,(Channel)msg.obj)){
						LogUtil.i(LiveControllerManager.TAG, "requestEpgInfo --- getCurrentEpg");
						controller.getCurrentEpg();
					}
					break;
				case LiveControllerManager.MSG_PAUSE_TIME:
					// Each tick adds a fixed 500 ms rather than the time actually elapsed, and the
					// tick re-posts itself until MSG_PAUSE_TIME is removed from the queue.
					controller.mPauseTime += 500;
					sendEmptyMessageDelayed(LiveControllerManager.MSG_PAUSE_TIME, 500);
					break;
				case LiveControllerManager.SHOW_LIVE_TIPS:
					break;
				case LiveControllerManager.SHOW_LIVE_EPG_TIPS:
					break;
				default:
					break;

			}
		}
	}
