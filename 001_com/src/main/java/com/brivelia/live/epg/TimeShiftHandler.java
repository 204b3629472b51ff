/*
 * Runs the time-shift overlay's timers on message codes posted by TimeShiftController and
 * SeekListener. Code 0 hides the overlay, code 1 refreshes the bar, code 2 updates the pause
 * duration every second, code 3 performs a delayed seek, and code 4 keeps re-checking pause every
 * 200 ms. All state lives in the owning controller.
 */
package com.brivelia.live.epg;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.util.LogUtil;
import com.xw.app.main.R;

import java.util.Formatter;
import java.util.Locale;

final class TimeShiftHandler extends Handler {
    final TimeShiftController owner;

    TimeShiftHandler(TimeShiftController timeShiftController) {
        super();
        this.owner = timeShiftController;
    }

    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        Object[] objs;
        switch (msg.what) {
            case 0: {
                removeMessages(0);
                // Hides only while the owner is visible and is the manager's current controller
                // under "timeShiftController", so a late timer cannot close a different overlay.
                if (owner.controllerManager != null && owner.isVisible() && owner.controllerManager.getCurrentController() == owner.controllerManager.getController("timeShiftController")) {
                    LogUtil.i(TimeShiftController.TAG, "mControllerManager.hide()-->");
                    owner.controllerManager.hide();
                }
                break;
            }
            case 1: {
                owner.updateProgress(true);
                break;
            }
            case 2: {
                Context context = owner.context;
                // Elapsed pause in ms; for example 3,725,000 gives 3725 s, which is 1 h 2 min 5 s
                // and is shown as "01:02:05". A pause of 125,000 has no hours and is shown as
                // "02:05".
                int pauseTime = (int) (SoManagerUtil.getServerTime() - owner.pauseStartTime);
                TextView textView = owner.pauseTimeView;
                String str = owner.context.getString(R.string.ts_has_pause);
                objs = new Object[1];
                StringBuilder stringBuilder = new StringBuilder();

                int second = (int) (pauseTime / 1000); // 取整
                int sec_ = second % 60;
                int mins_ = (second / 60) % 60;
                int hours_ = second / 3600;
                if (hours_ > 0) {
                    // 时间格式hh:mm:ss
                    String pattern = "%02d:%02d:%02d";
                    Object[] args = new Object[]{hours_, mins_, sec_};
                    objs[0] = new Formatter(stringBuilder, Locale.getDefault())
                            .format(pattern, args).toString();
                } else {
                    // 时间格式mm:ss
                    String pattern = "%02d:%02d";
                    Object[] args = new Object[]{mins_, sec_};
                    objs[0] = new Formatter(stringBuilder, Locale.getDefault())
                            .format(pattern, args).toString();
                }
                textView.setText(String.format(str, objs));
                // Reposts itself, so the label keeps ticking until something removes message 2.
                sendEmptyMessageDelayed(2, 1000);
                break;
            }
            case 3: {
                LogUtil.i(TimeShiftController.TAG, "DISMISS-->");
                removeMessages(4);
                sendEmptyMessageDelayed(0, 10000);
                // arg1 holds the offset behind live that SeekListener recorded when it posted this
                // message.
                int startPosition = msg.arg1;
                LogUtil.i(TimeShiftController.TAG, "SHIFT_PLAY-->");
                owner.playAtPosition(startPosition);
                break;
            }
            case 4: {
                // Schedules the next check before testing; once the control reports playing, it
                // pauses and removes that scheduled check, which ends the loop.
                sendEmptyMessageDelayed(4, 200);
                if (owner.control.isShiftPlaying()) {
                    owner.control.pauseShiftPlay();
                    removeMessages(4);
                }
                break;
            }
        }
    }
}
