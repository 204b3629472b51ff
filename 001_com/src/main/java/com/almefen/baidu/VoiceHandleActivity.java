/*
 * Full-screen activity base that turns voice command JSON into screen actions. Two formats arrive.
 * handleVoiceInput takes operate/input messages pushed in through the receiver and service, which
 * this screen registers with in onResume. handle takes recognized-command JSON keyed by CommandMap
 * names, and dispatchText sends text there with this screen as listener. Both formats lead to the
 * same protected hooks. These return false (not handled) by default, except back, exit and volume,
 * so a playback screen overrides only the hooks it supports. Channel jumps, app launches and
 * volume changes are carried out here directly.
 */
package com.almefen.baidu;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.dev.common.util.LogUtil;
import com.almefen.baidu.command.CommandMap;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceHandleActivity extends BaiduApiActivity implements VoiceCommandHandler {
    /**
     * Fetched lazily by adjustVolume and setMuted, then reused.
     */
    private AudioManager audioManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and flags are set before super.onCreate, because requestWindowFeature
        // must come before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume registers this screen again: the receiver manager gets it as a callback, and
        // VoiceService's static handler is pointed at it, so the most recently resumed screen
        // receives service input.
        VoiceReceiverManager.getInstance(this);
        VoiceReceiverManager.addCallback(this);
        VoiceService.setHandler(this);
    }

    /**
     * Builds an intent from a JSON object: the CommandMap.activity key becomes the action and
     * every other key a string extra. For example, activity X plus id 5 gives action X with extra
     * id=5. NEW_TASK lets the receiver and service call this from a non-activity context.
     */
    public static void launchIntentFromJson(Context context, JSONObject json) {
        Intent intent = new Intent();
        // Resolution is limited to this app's package, so only its own components can match the
        // action.
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Iterator<String> keys = json.keys();
        String key;
        while (keys.hasNext()) {
            key = keys.next();
            try {
                if (CommandMap.activity.equals(key)) {
                    String action = json.getString(key);
                    intent.setAction(action);
                } else {
                    String value = json.getString(key);
                    intent.putExtra(key, value);
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 处理语音返回的数据
     *
     * @param command
     */
    @Override
    public final boolean handle(Context context, String command) {
        // Checks CommandMap keys in a fixed order and acts only on the first one present; other
        // keys in the same object are ignored. Invalid JSON, a failed getString or getInt, or no
        // known key returns false.
        JSONObject json;
        try {
            json = new JSONObject(command);
            // An upChannel value calls handleKeyDownOrUp(true); any other value calls it with
            // false.
            if (json.has(CommandMap.changeChannel)) { //换台
                if (CommandMap.upChannel.equals(json.getString(CommandMap.changeChannel))) {//上一台
                    return handleKeyDownOrUp(true);
                } else {//下一台
                    return handleKeyDownOrUp(false);
                }
            } else if (json.has(CommandMap.activity)) {//应用跳转
                launchIntentFromJson(context, json);
                return true;
            } else if (json.has(CommandMap.packageKey)) {//应用跳转
                // Launches another app by package name. A missing package or a launch failure is
                // caught and logged, and the method still returns true.
                try {
                    PackageManager pm = getPackageManager();
                    Intent launchIntentForPackage = pm.getLaunchIntentForPackage(json.getString(CommandMap.packageKey));
                    startActivity(launchIntentForPackage);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                return true;
            } else if (json.has(CommandMap.liveControl)) {//频道控制
                String liveControl = json.getString(CommandMap.liveControl);
                // Only the channel-list value is handled; any other liveControl value falls
                // through to false.
                if (CommandMap.liveList.equals(liveControl)) {//频道列表
                    return handleShowController();
                }
            } else if (json.has(CommandMap.videoControl)) {//电影控制
                // Seek, interaction and episode values are recognized but return false; only play
                // and pause reach hooks.
                String videoControl = json.getString(CommandMap.videoControl);
                if (CommandMap.liveFastForward.equals(videoControl)) {//快进
                    return false;
                } else if (CommandMap.liveFastBackward.equals(videoControl)) {//快退
                    return false;
                } else if (CommandMap.livePlay.equals(videoControl)) {//继续播放
                    return handlePlay();
                } else if (CommandMap.livePause.equals(videoControl)) {//暂停
                    return handlePause();
                } else if (CommandMap.interaction.equals(videoControl)) {//交互
                    return false;
                } else if (CommandMap.nextAction.equals(videoControl)) {//下一集
                    return false;
                } else if (CommandMap.previousAction.equals(videoControl)) {//上一集
                    return false;
                }
            } else if (json.has(CommandMap.appControl)) {//应用控制
                // Back finishes the screen by default and exit relaunches the app's entry
                // activity; page up and page down return false.
                String appControl = json.getString(CommandMap.appControl);
                if (CommandMap.backAction.equals(appControl)) {//返回
                    return handleKeyBack();
                } else if (CommandMap.exitAction.equals(appControl)) {//退出
                    return exitApp();
                } else if (CommandMap.pageUp.equals(appControl)) {//上一页
                    return false;
                } else if (CommandMap.pageDown.equals(appControl)) {//下一页
                    return false;
                }
            } else if (json.has(CommandMap.chooseVideoNum)) {//选集
                // A non-integer value throws and ends in the JSONException catch; either way the
                // result is false.
                int chooseVideoNum = json.getInt(CommandMap.chooseVideoNum);
                return false;
            } else if (json.has(CommandMap.changeQuality)) {//清晰度
                int changeQuality = json.getInt(CommandMap.changeQuality);
                return false;
            } else if (json.has(CommandMap.changeScreen)) {//切换屏幕
                // The raw screen and decode strings are passed through for the hooks to interpret.
                String screen = json.getString(CommandMap.changeScreen);
                return handleScaleSize(screen);
            } else if (json.has(CommandMap.changeDecode)) {//切换解码
                String deCode = json.getString(CommandMap.changeDecode);
                return handleDecodeType(deCode);
            } else if (json.has(CommandMap.changeSource)) {//切换直播视频
                return handleChangeSource();
            } else if (json.has(CommandMap.volumeControl)) {//音量控制
                String volume = json.getString(CommandMap.volumeControl);

                // volumeUp raises, volumeDown lowers and volumeSilent mutes; any other value
                // restores the saved volume.
                if (CommandMap.volumeUp.equals(volume)) {//音量加
                    return adjustVolume(true);
                } else if (CommandMap.volumeDown.equals(volume)) {//音量减
                    return adjustVolume(false);
                } else if (CommandMap.volumeSilent.equals(volume)) {//静音
                    return setMuted(true);
                } else {//恢复原来的音量
                    return setMuted(false);
                }
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }


    /**
     * The default back action closes this screen and reports success.
     */
    protected boolean handleKeyBack() {
        finish();
        return true;
    }

    /**
     * This and the hooks below return false by default, so unsupported commands report failure;
     * subclasses override the ones they implement.
     */
    protected boolean handleKeyDownOrUp(boolean isNextChannel) {
        return false;
    }

    /**
     * handleVoiceInput passes an absolute position in milliseconds, the seconds value times 1000.
     */
    protected boolean handleSeekTo(long progress) {
        return false;
    }

    protected boolean handleDecodeType(String type) {
        return false;
    }

    protected boolean handleScaleSize(String changeSource) {
        return false;
    }

    protected boolean handlePlay() {
        return false;
    }

    protected boolean handlePause() {
        return false;
    }

    protected boolean handleChangeSource() {
        return false;
    }

    /**
     * Receives a signed offset in milliseconds: positive for fast forward, negative for rewind.
     */
    protected boolean handleSeek(long seconds) {
        return false;
    }

    public boolean handleShowController() {
        return false;
    }

    /**
     * Whether this screen takes voice commands; the screens that do say so.
     */
    protected boolean isVuiEnabled() {
        return false;
    }

    /**
     * Starts this app's own launch activity again with an exit=true extra. CLEAR_TOP closes any
     * activities above an existing instance of it in the task.
     */
    protected boolean exitApp() {
        PackageManager pm = getPackageManager();
        Intent launchIntentForPackage = pm.getLaunchIntentForPackage(getPackageName());
        launchIntentForPackage.putExtra("exit", true);
        launchIntentForPackage.setPackage(getPackageName());
        launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(launchIntentForPackage);
        return true;
    }

    public final boolean adjustVolume(boolean finish) {
        if (audioManager == null) {
            audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        // true raises the music stream one step and false lowers it; the flag shows the system
        // volume panel.
        int direction = !finish ? AudioManager.ADJUST_LOWER : AudioManager.ADJUST_RAISE;
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI);
        return true;
    }

    /**
     * 哑音
     *
     * @param mute
     */
    private boolean setMuted(boolean mute) {
        if (audioManager == null) {
            audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        // The volume before muting is stored in the private voice preferences, so unmute can find
        // it after a restart.
        SharedPreferences voice = getSharedPreferences("voice", Context.MODE_PRIVATE);
        int current;
        if (mute) {
            // For example, at volume 7, the value 7 is saved and the stream is set to 0; a later
            // unmute restores 7.
            current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            voice.edit().putInt("volume", current).commit();
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            // ADJUST_SAME leaves the level unchanged and only shows the volume panel, because
            // setStreamVolume was called without FLAG_SHOW_UI.
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
        } else {
            // If nothing has been saved yet, unmute sets the stream to 20.
            current = voice.getInt("volume", 20);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
        }
        return true;
    }

    @Override
    public final boolean handleVoiceInput(Context context, String json) {
        // true only when a hook reports success. Empty or null input, bad JSON, unknown operates,
        // episode commands, channel jumps and text dispatch all leave it false.
        boolean success = false;
        if (TextUtils.isEmpty(json)) {//数据不能为空
            return false;
        }
        LogUtil.i("onReceiveVoice data = " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing operate matches no case and falls to the channel/text branch at the end.
            String operate = jsonObject.optString("operate");
            String input = jsonObject.optString("input");
            if ("up_channel".equals(operate)) { // 上一频道
                success = handleKeyDownOrUp(true);
            } else if ("down_channel".equals(operate)) { // 下一频道
                success = handleKeyDownOrUp(false);
            } else if ("live_list".equals(operate)) { // 频道列表
                success = handleShowController();
            } else if ("source_change".equals(operate)) { // 切换源
                success = handleChangeSource();
            } else if ("change_decode".equals(operate)) { // 切换解码
                // Only input 100 or 101 is passed through; any other input, including none,
                // becomes 102.
                if ("100".equals(input) || "101".equals(input)) {
                    success = handleDecodeType(input);
                } else {
                    success = handleDecodeType("102");
                }
            } else if ("finish".equals(operate)) { // 退出应用
                success = exitApp();
            } else if ("back".equals(operate)) { // 返回
                success = handleKeyBack();
            } else if ("seek".equals(operate)) { // 跳转
                // Positions arrive in seconds and the hooks take milliseconds: seek_absolute_pos
                // 90 gives handleSeekTo(90000), and a missing value gives 0.
                long targetTime = (long) jsonObject.optLong("seek_absolute_pos");
                success = handleSeekTo(targetTime * 1000);
            } else if ("fast_forward".equals(operate)) { // 快进
                long seconds = (long) jsonObject.optLong("seek_relative_pos");
                success = handleSeek(seconds * 1000);
            } else if ("rewind".equals(operate)) { // 快退
                long seconds = (long) jsonObject.optLong("seek_relative_pos");
                // Rewind negates the offset, so seek_relative_pos 10 gives handleSeek(-10000).
                success = handleSeek(-seconds * 1000);
            } else if ("next_episode".equals(operate)) { // 下一集

            } else if ("prev_episode".equals(operate)) { // 上一集

            } else if ("seek_episode".equals(operate)) {
                // Episode commands are matched so they never reach the text fallback, but success
                // stays false.
                int index = jsonObject.optInt("seek_absolute_pos");
            } else if ("pause".equals(operate)) { // 暂停
                success = handlePause();
            } else if ("resume".equals(operate)) { // 继续
                success = handlePlay();
            } else {
                // Any other message with a channel_id jumps to that live channel. An unmapped
                // number shows the invalid-channel toast, and a non-numeric id is caught and
                // logged.
                if (jsonObject.has("channel_id")) {
                    try {
                        String liveNum = jsonObject.optString("channel_id");
                        int liveNumInt = Integer.parseInt(liveNum);
                        String liveId = LiveHelper.getLiveIdByNum(getApplicationContext(), liveNumInt);
                        if (TextUtils.isEmpty(liveId)) {
                            Toast.makeText(context, "无效频道号", Toast.LENGTH_SHORT).show();
                        } else {
                            LiveHelper.startLive(context, liveId);
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                } else {
                    // Free text goes to the voice engine with this screen, whose handle implements
                    // the listener; the engine's result is not stored in success.
                    VoiceEngine.dispatchText(context, input, this);
                }
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return success;
    }

}
