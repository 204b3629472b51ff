/*
 * Reads SRT-style subtitle cues from a local file or a network URI and reports which cue covers a
 * playback position. The constructor creates the handler and then starts a background thread.
 * loadPlaylist opens the stream and parse turns each timing line and the text below it into a Cue.
 * findCue scans the cue list at the position shifted by offset. stop empties the handler queue and
 * clears both fields, so findCue returns null afterwards.
 */
package com.brivelia.player.Media;

import android.net.Uri;

import com.brivelia.dev.common.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subtitle task of a player: loads an SRT file (http or file uri) on its own thread, then keeps
 * currentCue matched to the player's position (shifted by the offset) from a handler on the
 * creating thread's looper.
 */
final class PlayerController {
    private static final String TAG = "PlayerController";
    /**
     * find() is used, so a timing line may carry extra text around it, and either a comma or a dot
     * may come before the fractional part.
     */
    private static final Pattern TIME_LINE = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

    /** One subtitle entry: shown from start to end (ms). */
    static final class Cue {
        final long start;
        final long end;
        final String text;

        Cue(long start, long end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }

    final BasePlayer player;
    final VideoPlayer.TimedTextListener listener;
    final Uri cueSource;
    /**
     * Volatile because the list is read by other threads while stop() may null it.
     */
    volatile ArrayList<Cue> cueList;
    volatile Cue currentCue;
    final ProgressHandler handler;
    private long offset;

    PlayerController(BasePlayer player, VideoPlayer.TimedTextListener listener, Uri uri) {
        this.player = player;
        this.listener = listener;
        this.cueSource = uri;
        handler = new ProgressHandler(this);
        Thread thread = new Thread(new PlaylistLoadTask(this, uri), "subtitle");
        thread.start();
    }

    void setOffset(long offset) {
        this.offset = offset;
    }

    void stop() {
        handler.removeCallbacksAndMessages(null);
        cueList = null;
        currentCue = null;
    }

    /** The cue shown at a position, or null. */
    static Cue findCue(PlayerController controller, long position) {
        // The field is copied into a local first, so a stop() during the scan can't cause a null
        // dereference.
        ArrayList<Cue> list = controller.cueList;
        if (list == null) {
            return null;
        }
        // With an offset of 500 and a position of 1000, at is 1500, which matches a cue spanning
        // 1200 to 2000.
        long at = position + controller.offset;
        for (Cue cue : list) {
            // Both bounds are inclusive, and the scan is linear, so when cues overlap the first
            // one in file order wins.
            if (at >= cue.start && at <= cue.end) {
                return cue;
            }
        }
        return null;
    }

    /** Reads and parses the SRT file; null when it cannot be read. */
    static ArrayList<Cue> loadPlaylist(PlayerController controller, Uri uri) {
        InputStream in = null;
        try {
            // Any scheme other than file, including http and https, goes through
            // URL.openConnection.
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                in = new FileInputStream(new File(uri.getPath()));
            } else {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                in = connection.getInputStream();
            }
            return parse(new BufferedReader(new InputStreamReader(in, "UTF-8")));
        } catch (Exception e) {
            LogUtil.e(TAG, "load subtitle failed: " + e);
            // A malformed number in a timing line also ends up here, so a single bad cue makes the
            // whole load return null.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static ArrayList<Cue> parse(BufferedReader reader) throws java.io.IOException {
        ArrayList<Cue> cues = new ArrayList<>();
        String line;
        // Cue index lines don't match the pattern, so they are skipped.
        while ((line = reader.readLine()) != null) {
            Matcher m = TIME_LINE.matcher(line);
            if (!m.find()) {
                continue;
            }
            StringBuilder text = new StringBuilder();
            // Text is gathered until a blank line or the end of the file, with the lines joined by
            // newlines.
            while ((line = reader.readLine()) != null && line.trim().length() > 0) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(line);
            }
            cues.add(new Cue(millis(m, 1), millis(m, 5), text.toString()));
        }
        return cues;
    }

    /**
     * Groups 1 to 4 hold the start and groups 5 to 8 the end; 00:01:02,500 gives 0 + 60000 + 2000
     * + 500 = 62500.
     */
    private static long millis(Matcher m, int group) {
        return Long.parseLong(m.group(group)) * 3600000L + Long.parseLong(m.group(group + 1)) * 60000L
                + Long.parseLong(m.group(group + 2)) * 1000L + Long.parseLong(m.group(group + 3));
    }
}
