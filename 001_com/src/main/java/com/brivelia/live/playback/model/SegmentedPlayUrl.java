/*
 * Maps playback that is split into consecutive segment URLs with known per-segment durations onto
 * one timeline, turning a whole-timeline position into a segment index and an offset inside it.
 * currentIndex is the segment chosen to play and lastIndex the one the player has actually loaded;
 * while they differ a switch is pending and positions come from seekPosition. nextUrl walks the
 * list in order. seekTo picks a segment and either seeks the player or posts message 26 so another
 * URL gets loaded, and syncIndex is called once it is ready. With a single segment every call goes
 * straight to the player.
 */
package com.brivelia.live.playback.model;

import android.os.Handler;
import android.os.Message;

import com.brivelia.dev.common.util.Logger;
import com.brivelia.player.Media.Player;

import java.util.Arrays;

/**
 * 类描述：分段播放url实体类
 */
public class SegmentedPlayUrl {
    public static final String TAG = SegmentedPlayUrl.class.getSimpleName();
    public long[] durations = null;
    public String[] urls = null;
    public long totalDuration;
    /**
     * -1 means no segment has been chosen yet, so the first nextUrl returns urls[0].
     */
    public int currentIndex = -1;
    public int lastIndex = -1;
    public long seekPosition = 0;
    public long pendingSeekOffset = 0;//seekTo时，要跳转的时间。跳转到已准备好的url时，保证起始时间是这个值，而不是0

    public SegmentedPlayUrl(long[] durations, String[] urls, long totalDuration) {
        this.durations = durations;
        this.urls = urls;
        this.totalDuration = totalDuration;

        resetIndex();
    }

    /**
     * Marks the chosen segment as loaded, which makes getCurrentPosition read the player again,
     * and clears the pending offset.
     */
    public void syncIndex() {
        lastIndex = currentIndex;
        pendingSeekOffset = 0;
    }

    @Override
    public String toString() {
        return "HuiboUrl [mDurations=" + Arrays.toString(durations) + ", mUrls=" + Arrays.toString(urls) + "]";
    }

    /**
     * 返回下一个url
     */
    public String nextUrl() {
        String url = null;

        // Past the last segment the indices stay unchanged and null is returned.
        int nextIndex = currentIndex + 1;
        if (nextIndex < urls.length) {
            currentIndex = nextIndex;
            lastIndex = currentIndex;
            url = urls[currentIndex];
        }

        return url;
    }

    /**
     * 获取总时长
     */
    public long getDuration(Player vSpeedPlayer) {
        long duration = 0;
        if (durations != null) {
            int length = durations.length;
            Logger.debug(TAG, "length = " + length);
            // Several segments use the summed totalDuration. A single segment asks the player,
            // whose own duration is then the whole timeline. No durations array at all gives -1.
            if (length > 1) {
                duration = totalDuration;
                Logger.debug(TAG, "HuiboUrl-->duration = " + duration);
            } else {
                Logger.debug(TAG, "HuiboUrl-->duration = " + vSpeedPlayer.getVideoDuration());
                duration = vSpeedPlayer.getVideoDuration();
            }
        } else {
            duration = -1;
            Logger.debug(TAG, "HuiboUrl-->duration = " + duration);
        }

        return duration;
    }

    /**
     * 获取当前播放进度
     */
    public long getCurrentPosition(Player vSpeedPlayer) {
        long position = 0;
        Logger.debug(TAG, "seek------->getPosition-->");
        if (durations.length > 1) {
            // Adds the durations of all earlier segments to the player's in-segment position. For
            // example, durations [10000, 20000, 30000] at index 2 with the player at 4000 gives
            // 34000.
            if (currentIndex == lastIndex) {
                position = vSpeedPlayer.getPosition();
                for (int i = 0; i < currentIndex; i++) {
                    position = position + durations[i];
                }
                Logger.debug(TAG, "seek------->position = " + position);
            } else {
                position = seekPosition;
                Logger.debug(TAG, "seek------->position = " + position);
            }
            Logger.debug(TAG, "seek------->position = " + position);
        } else {
            position = vSpeedPlayer.getPosition();
        }
        return position;
    }

    /**
     * 拖动到指定位置
     */
    public boolean seekTo(long position, Player vSpeedPlayer, Handler m) {
        Logger.debug(TAG, "seek------->seekTo-->position = " + position);
        boolean isSuc = true;
        int length = durations.length;
        seekPosition = position;//拖动时是总进度
        pendingSeekOffset = 0;
        if (length > 1) {
            boolean seeking = false;
            // Subtracts each segment duration until the remainder goes negative, then adds that
            // duration back to get the offset inside the segment. With durations [10000, 20000,
            // 30000] and position 25000, 15000 is left after the first segment and -5000 after the
            // second, so the result is segment 1 at offset 15000.
            for (int i = 0; i < length; i++) {
                long duration = durations[i];
                position = position - duration;
                if (position < 0) {
                    position = durations[i] + position;
                    seeking = true;
                    if (currentIndex != i) {
                        currentIndex = i;
                        pendingSeekOffset = position;
                        Logger.debug(TAG, "seek------->position = " + position);
                        isSuc = true;
                        // A different segment must be loaded, so the handler receives message 26
                        // with the offset in arg1 and the URL as obj. pendingSeekOffset keeps the
                        // offset for when that segment is ready.
                        Message message = m.obtainMessage(26, (int) position, 0, urls[currentIndex]);
                        m.sendMessage(message);
                    } else {
                        Logger.debug(TAG, "seek------->position = " + position);
                        vSpeedPlayer.seekTo((int) position);
                        isSuc = true;
                    }

                    break;
                }
            }
            // A position at or past the summed durations matches no segment, so the method returns
            // false without seeking.
            if (!seeking) {
                isSuc = false;
            }
        } else {
            Logger.debug(TAG, "seek------->position = " + position);
            vSpeedPlayer.seekTo((int) position);
        }

        return isSuc;
    }

    /**
     * 重置索引
     */
    public void resetIndex() {
        currentIndex = -1;
    }
}
