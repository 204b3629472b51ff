/*
 * Builds the confirmation dialogs for reserving, cancelling, replacing and watching a live
 * program, and reads or deletes stored reservations through the content provider by start time.
 * showReserveDialog picks the reserve, cancel or replace builder and forwards dialog dismissal to
 * the callback. Each builder composes two info lines with the program title highlighted and wires
 * one button that dismisses, reports the action to analytics and notifies the ReserveCallback.
 * isAlreadyReserved and findConflictingReserve both rely on queryByStartTime, which treats one
 * stored row per start time as the reservation for that slot.
 */
package com.brivelia.live.reserve;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Spannable;
import android.view.View;

import com.stats.analytics.Analytics;
import com.brivelia.dev.common.blur.Blur;
import com.brivelia.live.VstLiveActivity;
import com.brivelia.live.provider.VSTProvider;
import com.xw.app.main.R;

import java.util.HashMap;
import java.util.Map;

public class ReserveDialogs {
    static final String TAG = ReserveDialogs.class.getSimpleName();

    /**
     * When the given context is not an Activity, the activity from Blur.sCurrentActivity.get() is
     * used instead; if neither yields an Activity, or orderProgram is null, nothing is reported.
     * Exceptions while building or sending the report are printed and swallowed, so the click
     * handlers that call this keep running.
     */
    public static void reportSubscription(final LiveReserve orderProgram, Context context, String opt) {
        if (!(context instanceof  Activity) && Blur.sCurrentActivity != null && Blur.sCurrentActivity.get() != null)
            context = Blur.sCurrentActivity.get();
        if (context instanceof Activity && orderProgram != null) {
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("channel", orderProgram.getChannelName());
                map.put("programName", orderProgram.getProgramName());
                map.put("opt_type", opt);
                Analytics.report(context, "live_action_subsrcibe", map);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The click hands onReserve a null second argument, which marks a plain reservation with no
     * existing one being replaced.
     */
    public static ReserveDialog buildReserveDialog(final Context context, final LiveReserve reserve,
                                                   final ReserveCallback callback) {

        final ReserveDialog dialog = new ReserveDialog(context);
        String time = LiveReserve.describeStartTime(reserve, context);
        String title = " 《" + reserve.getProgramName() + "》";
        String prefix = context.getString(
                R.string.you_will_reserve);
        String firstText = prefix + title;
        String secondText = time + "  " + reserve.getChannelName();
        // The span covers exactly the trailing title, leading space included: with a prefix of 10
        // chars and program "Show", title " 《Show》" is 7 chars, so start = 17 - 7 = 10 and end =
        // 17.
        int start = firstText.length() - title.length();
        int end = firstText.length();
        Spannable firstS = LiveReserve.highlightRange(firstText, start, end);
        dialog.setInfoTexts(firstS, secondText);

        // The localized button text also serves as the analytics opt_type, so the reported value
        // depends on the device language.
        final String subType = context.getString(
                R.string.reserve_now);
        final View.OnClickListener o1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                reportSubscription(reserve, context, subType);
                if (!(context instanceof  Activity) && Blur.sCurrentActivity != null && Blur.sCurrentActivity.get() != null) {
                    Context activityContext = Blur.sCurrentActivity.get();
                }
                if (callback != null) {
                    callback.onReserve(reserve, null);
                }
            }
        };

        dialog.setFirstButtonText(subType);
        dialog.setFirstButtonListener(o1);
        return dialog;
    }

    /**
     * Same layout as the reserve dialog, but the reservation type sits between the prefix and the
     * highlighted title, and the button calls onCancel instead of onReserve.
     */
    public static ReserveDialog buildCancelDialog(final Context context, final LiveReserve reserve,
                                                  final ReserveCallback callback) {
        final ReserveDialog dialog = new ReserveDialog(context);

        String time = LiveReserve.describeStartTime(reserve, context);

        String title = " 《"
                + reserve.getProgramName() + "》";
        String firstText = context.getString(
                R.string.you_will_cancel_reserve) + reserve.getType() + title;
        String secondText = time + "  " + reserve.getChannelName();
        int start = firstText.length() - title.length();
        int end = firstText.length();
        Spannable firstS = LiveReserve.highlightRange(firstText, start, end);
        dialog.setInfoTexts(firstS, secondText);

        final String subType = context.getString(
                R.string.cancel_reserve);
        final View.OnClickListener o1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                reportSubscription(reserve, context, subType);
                if (!(context instanceof  Activity) && Blur.sCurrentActivity != null && Blur.sCurrentActivity.get() != null) {
                    Context activityContext = Blur.sCurrentActivity.get();
                }
                if (callback != null) {
                    callback.onCancel(reserve);
                }
            }
        };

        dialog.setFirstButtonText(subType);
        dialog.setFirstButtonListener(o1);

        return dialog;
    }

    /**
     * From showReserveDialog, reserve is the program being requested and newReserve is the cached
     * reservation already stored at that start time. The first line describes the cached one (its
     * time, channel and title), the second the requested one. Analytics reports the cached
     * reservation, and onReserve receives (requested, cached).
     */
    public static ReserveDialog buildReplaceDialog(final Context context, final LiveReserve reserve,
                                                   final LiveReserve newReserve, final ReserveCallback callback) {
        final ReserveDialog dialog = new ReserveDialog(context);
        String time = LiveReserve.describeStartTime(newReserve, context);
        String firstTitle = " 《"
                + newReserve.getProgramName() + "》";
        String secondTitle = " 《" + reserve.getProgramName() + "》";
        String firstText = time
                + context.getString(
                R.string.you_have_reserved)
                + newReserve.getChannelName() + firstTitle;
        String secondText = context.getString(
                R.string.if_replace_to)
                + reserve.getChannelName() + secondTitle;
        // Each line gets its own span over its trailing title, computed from the line's length
        // minus the title's length.
        Spannable firstS = LiveReserve.highlightRange(firstText,
                firstText.length() - firstTitle.length(), firstText.length());
        Spannable secondS = LiveReserve.highlightRange(secondText,
                secondText.length() - secondTitle.length(),
                secondText.length());
        dialog.setInfoTexts(firstS, secondS);

        final String subType = context.getString(
                R.string.replace_reserve);
        final View.OnClickListener o1 = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                reportSubscription(newReserve, context, subType);
                if (callback != null) {
                    callback.onReserve(reserve, newReserve);
                }
            }
        };

        dialog.setFirstButtonText(subType);
        dialog.setFirstButtonListener(o1);
        return dialog;
    }

    /**
     * Has no callback. Its button reports the action, then opens the live player for this program.
     */
    public static ReserveDialog buildWatchDialog(final Context context, final LiveReserve reserve) {
        final ReserveDialog dialog = new ReserveDialog(context);

        String title = "《" + reserve.getProgramName() + "》";
        String firstText = context.getString(
                R.string.your_reserve) + reserve.getType() + title;
        String secondText = reserve.getChannelName() + context.getString(
                R.string.playing_soon);
        int start = firstText.length() - title.length();
        int end = firstText.length();
        Spannable firstS = LiveReserve.highlightRange(firstText, start, end);
        dialog.setInfoTexts(firstS, secondText);

        final String subType = context.getString(
                R.string.watch_now);
        final View.OnClickListener o1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportSubscription(reserve, context, subType);
                Intent intent = new Intent(context, VstLiveActivity.class);
                intent.setAction("elnerex.intent.action.LivePlayer");
                Bundle mbundle = new Bundle();
                // The numeric vid is converted to a string extra.
                mbundle.putString("vid", "" + reserve.getVid());
                mbundle.putInt("isCustom", 0);
                intent.putExtras(mbundle);
                // Needed because the context may not be an Activity, and starting an activity from
                // a non-Activity context requires a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Dismissal comes after startActivity here, unlike the other dialogs, which
                // dismiss first.
                dialog.dismiss();
            }
        };

        dialog.setFirstButtonText(subType);
        dialog.setFirstButtonListener(o1);
        return dialog;
    }

    /**
     * isCancel takes precedence over cache. Otherwise, a null cache gives a plain reserve dialog
     * and a non-null cache gives the replace dialog with orderProgram as the requested program.
     */
    public static void showReserveDialog(Context context, boolean isCancel, final LiveReserve orderProgram, LiveReserve cache, final ReserveCallback callback) {
        ReserveDialog dialog;
        if (isCancel) {
            dialog = buildCancelDialog(context, orderProgram, callback);
        } else if (cache == null) {
            dialog = buildReserveDialog(context, orderProgram, callback);
        } else {
            dialog = buildReplaceDialog(context, orderProgram, cache,
                    callback);
        }

        if (dialog != null) {
            // Every button handler dismisses its dialog, so onDismiss reaches the callback after a
            // button click as well as after any other way of closing.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (callback != null) {
                        callback.onDismiss();
                    }
                }
            });
        }
        dialog.show();
    }

    /**
     * True only when the row stored for the same start time has the same vid. A different program
     * at that time returns false; findConflictingReserve handles that case.
     */
    public static boolean isAlreadyReserved(Context context, LiveReserve lr) {
        LiveReserve cache = queryByStartTime(context, lr.getStartTime());
        if (cache == null) {
            return false;
        }
        return lr.getVid() == cache.getVid();
    }

    /**
     * Returns the stored reservation only when it occupies the same start time with a different
     * vid. It returns null both when the slot is free and when the same program is already
     * reserved.
     */
    public static LiveReserve findConflictingReserve(Context context, LiveReserve lr) {
        LiveReserve cache = queryByStartTime(context, lr.getStartTime());
        if (cache == null || lr.getVid() == cache.getVid()) {
            return null;
        }
        return cache;
    }

    /**
     * The start time is bound as a string argument. The sort asks for descending _id, and only the
     * first row is read, so if several rows share a start time, only the one with the highest _id
     * is seen. Returns null when the cursor is null or empty.
     */
    private static LiveReserve queryByStartTime(Context context, long startTime) {
        LiveReserve reserve = null;
        Cursor c = null;
        String  selection = "start_time =?";
        String[] selectionArgs = new String[] {startTime+"" };
        String orderBy = "_id desc  limit 1";
        c = context.getContentResolver().query(VSTProvider.liveReserveUri, null, selection, selectionArgs, orderBy);
        if (c != null && c.moveToFirst()) {
            // The provider must expose every one of these columns; getColumnIndex returns -1 for
            // an unknown column, which makes the following read fail.
            int vid = c.getInt(c.getColumnIndex("vid"));
            long start_time = c.getLong(c.getColumnIndex("start_time"));
            String channel_name = c.getString(c.getColumnIndex("channel_name"));
            String program_name = c.getString(c.getColumnIndex("program_name"));
            String type = c.getString(c.getColumnIndex("type"));
            String uuid = c.getString(c.getColumnIndex("uuid"));
            reserve = new LiveReserve(vid, start_time, channel_name, program_name, type, uuid);
        }
        // The cursor is closed whether or not a row was found.
        if (c != null)
            c.close();
        return reserve;
    }

    /**
     * Deletes every row at the reservation's start time regardless of vid, so any other program
     * stored for the same slot is removed too.
     */
    public static void deleteByStartTime(Context context, LiveReserve reserve) {
        String  selection = "start_time=?";
        String[] selectionArgs = new String[] {reserve.getStartTime()+"" };
        context.getContentResolver().delete(VSTProvider.liveReserveUri, selection, selectionArgs);
    }
}
