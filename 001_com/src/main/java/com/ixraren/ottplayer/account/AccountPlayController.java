/*
 * Works out a user type from the account state, writes it into the shared play-parameter map under
 * "userType" and hands the map to the callback. checkAdControl first asks the account SDK for a
 * sports purchase. A valid purchase gives type 5; any other reply, error or exception falls back
 * to checkVipInfo, which gives 3 for a valid VIP date and 0 otherwise. Each outcome goes through
 * applyVipType and sendResultMessage, so the map update and callback run on the handler's thread,
 * not inside the SDK callbacks.
 */
package com.ixraren.ottplayer.account;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixraren.account.PPTVAccountSdk;
import com.ixraren.account.datacontract.IDataLoaderCallback;
import com.ixraren.protocols.exception.PlayErrorException;
import com.ixraren.protocols.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountPlayController {
	private static final String TAG = "Account_Play";
	private static final int MSG_USER_TYPE_0 = 10005;
	private static final int MSG_USER_TYPE_5 = 10006;
	private static final int MSG_USER_TYPE_3 = 10007;

	private HashMap<String, String> playParameters;
	private PlayParamsCallback callback;

	public AccountPlayController(HashMap<String, String> params, PlayParamsCallback callback) {
		this.callback = callback;
		this.playParameters = params;
	}

	// 广告和VIP信息检查
	public void checkAdControl(HashMap<String, String> userInfo) {
		LogUtils.d(TAG, "proofAdControll");
		// A missing or empty username or token settles on type 0 at once, with no SDK request.
		if (userInfo.containsKey("username") && userInfo.containsKey("token")) {
			final String username = userInfo.get("username");
			final String token = userInfo.get("token");
			if (TextUtils.isEmpty(username) || TextUtils.isEmpty(token)) {
				sendResultMessage(MSG_USER_TYPE_0);
			} else {
				try {
					PPTVAccountSdk.getSportsBuyed(new IDataLoaderCallback() {
						@Override
						public void onLoadSuccess(Object dataString) {
							handleSportsResponse((String) dataString);
						}

						public void handleSportsResponse(String dataString) {
							LogUtils.d(TAG, "get sports vip success with " + dataString);
							try {
								JSONObject out_json = new JSONObject(dataString);
								JSONObject content = out_json.getJSONObject("content");
								int isValid = content.getInt("isValid");
								// Only isValid == 1 gives type 5. Any other value, or a reply
								// without "content" or "isValid", goes on to the VIP check rather
								// than settling on 0.
								if (isValid == 1) {
									applyVipType(5);//有体育会员
								} else {
									checkVipInfo(username, token);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								checkVipInfo(username, token);
							}
						}

						@Override
						public void onLoadError(int errorCode, String errorInfo) {
							LogUtils.d(TAG, "get sports vip fail with " + errorInfo);
							checkVipInfo(username, token);
						}
					}, username, token, "5");
				} catch (Exception e) {
					LogUtils.d(TAG, "get sports vip fail with " + e);
					e.printStackTrace();
					checkVipInfo(username, token);
				}
			}
		} else {
			sendResultMessage(MSG_USER_TYPE_0);
		}

	}

	private void checkVipInfo(final String username, String token) {
		PPTVAccountSdk.getVipInfo(new IDataLoaderCallback() {
			@Override
			public void onLoadSuccess(Object result) {
				handleVipInfoResponse((String) result);
			}

			public void handleVipInfoResponse(String result) {
				LogUtils.d(TAG, "get account success with " + result);
				try {
					JSONObject obj = new JSONObject(result);
					JSONObject vipInfo = obj.getJSONObject("vipinfo");
					JSONArray vipDates = vipInfo.getJSONArray("validdates");
					int vipType = 0;
					for (int i = 0; i < vipDates.length(); i++) {
						JSONObject dates = vipDates.getJSONObject(i);

						// Type 3 needs "viptype" other than "0" and at least one entry with
						// isvalid 1; the loop stops at the first such entry. For example, viptype
						// "1" with validdates [{isvalid:0},{isvalid:1}] gives 3, and an empty
						// validdates array leaves 0.
						if (!vipInfo.get("viptype").equals("0")
								&& dates.getInt("isvalid") == 1) {
							vipType = 3;
							break;
						}
					}
					applyVipType(vipType);
				} catch (JSONException e) {
					e.printStackTrace();
					applyVipType(0);
				}

			}

			@Override
			public void onLoadError(int errorCode, String errorInfo) {
				LogUtils.e(TAG, "get account fail with " + errorInfo);
				applyVipType(0);
			}
		}, username, token);
	}

	/**
	 * Any value other than 5 or 3 is reported as type 0.
	 */
	private void applyVipType(int vipType) {
		switch (vipType) {
			case 5: {
				sendResultMessage(MSG_USER_TYPE_5);
				break;
			}
			case 3: {
				sendResultMessage(MSG_USER_TYPE_3);
				break;
			}
			case 0: {
				sendResultMessage(MSG_USER_TYPE_0);
				break;
			}
			default: {
				sendResultMessage(MSG_USER_TYPE_0);
			}
		}

	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the controller, so
	 * that thread must have one.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_USER_TYPE_0:
					// The map passed to the constructor is changed in place and the same instance
					// goes to the callback. A PlayErrorException from the callback is only
					// printed, so the handler keeps running.
					playParameters.put("userType", "0");
					LogUtils.d(TAG, "User PlayParameters with 0");
					if (callback != null) {
						try {
							callback.onPlayParams(playParameters);
						} catch (PlayErrorException e) {
							e.printStackTrace();
						}
					}
					break;
				case MSG_USER_TYPE_5:
					playParameters.put("userType", "5");
					LogUtils.d(TAG, "User PlayParameters with 5");
					if (callback != null) {
						try {
							callback.onPlayParams(playParameters);
						} catch (PlayErrorException e) {
							e.printStackTrace();
						}
					}
					break;
				case MSG_USER_TYPE_3:
					playParameters.put("userType", "3");
					LogUtils.d(TAG, "User PlayParameters with 3");
					if (callback != null) {
						try {
							callback.onPlayParams(playParameters);
						} catch (PlayErrorException e) {
							e.printStackTrace();
						}
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Message.obtain takes a message from the shared pool, and sending it defers the result to the
	 * handler's thread.
	 */
	public void sendResultMessage(int what) {
		Message m = Message.obtain();
		m.what = what;
		handler.sendMessage(m);
	}


}
