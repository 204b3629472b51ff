package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the OTT player SDK's gateway (com.ixraren): the licence service, which refuses every
 * request (no licence key exists), the carousel channel list and programme schedules, built from
 * stubs/data/ott/carousel_channels.tsv and carousel_programs.tsv, and the play service's play
 * information of a programme, built from stubs/data/ott/streams.tsv. Programme times in the file
 * are times of day; the answer puts them on yesterday, today and tomorrow of the server's clock.
 */
public final class OttRoutes {

    /** Code of the licence refusal. */
    public static final int AUTH_REFUSED = 1001;

    private OttRoutes() {
    }

    public static void install(StubServer s) {
        s.route("/ott-web/sdk/authenticate.do", OttRoutes::authenticate);
        s.route("/ott-web/sdk/schedules.do", OttRoutes::schedules);
        s.route("/ott-web/sdk/channels.do", OttRoutes::channels);
        s.route("/ups-service/play", OttRoutes::play);
    }

    /** The play xml of a programme: one item per definition, served from this server's /ott/stream/. */
    static void play(HttpExchange exchange, Map<String, String> query) throws IOException {
        String vid = query.get("vid");
        String host = exchange.getRequestHeaders().getFirst("Host");
        StringBuilder items = new StringBuilder();
        StringBuilder dts = new StringBuilder();
        String vt = null;
        for (String[] r : rows("streams.tsv")) {
            if (!r[0].equals(vid)) {
                continue;
            }
            vt = r[4];
            items.append("<item ft=\"").append(r[1]).append("\" rid=\"").append(r[0]).append('_').append(r[1])
                    .append(".m3u8\" bitrate=\"").append(r[2]).append("\" vip=\"").append(r[3]).append("\" drm=\"0\"/>");
            dts.append("<dt ft=\"").append(r[1]).append("\" st=\"").append(System.currentTimeMillis() / 1000)
                    .append("\"><sh>").append(host).append("/ott/stream</sh><bwt>2</bwt></dt>");
        }
        String xml = vt == null
                ? "<root><error code=\"1\" msg=\"no programme " + xml(vid) + "\"/></root>"
                : "<root><channel vt=\"" + vt + "\" type=\"zalnera3\"><file>" + items + "</file></channel>" + dts + "</root>";
        StubServer.send(exchange, 200, xml.getBytes(StandardCharsets.UTF_8), "text/xml; charset=utf-8");
    }

    static void authenticate(HttpExchange exchange, Map<String, String> query) throws IOException {
        StubServer.sendText(exchange, 200, "{\"code\":" + AUTH_REFUSED + ",\"msg\":\"licence refused for source "
                + json(query.get("source")) + "\"}");
    }

    private static List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(new File(StubServer.dataDir(), "ott"), name).toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    static void schedules(HttpExchange exchange, Map<String, String> query) throws IOException {
        String channelId = query.get("channelId");
        if (channelId == null || channelId.isEmpty() || query.get("source") == null || query.get("channelKey") == null) {
            StubServer.sendText(exchange, 200, "{\"success\":\"false\",\"code\":400,\"msg\":\"source, channelKey and channelId are required\"}");
            return;
        }
        String[] days = {"yesterday", "today", "tomorrow"};
        Map<String, StringBuilder> byDay = new LinkedHashMap<>();
        for (String day : days) {
            byDay.put(day, new StringBuilder());
        }
        SimpleDateFormat dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        int found = 0;
        for (String[] r : rows("carousel_programs.tsv")) {
            if (!r[0].equals(channelId)) {
                continue;
            }
            int day = Integer.parseInt(r[1]);
            long begin = at(day, r[2]);
            long end = at(day, r[3]);
            StringBuilder sb = byDay.get(days[day + 1]);
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append("{\"id\":\"").append(json(r[5])).append("\",\"third_id\":\"").append(json(r[6]))
                    .append("\",\"title\":\"").append(json(r[7])).append("\",\"schdule_class\":").append(r[4])
                    .append(",\"vt\":").append("2".equals(r[4]) ? 4 : 3)
                    .append(",\"begin_time\":\"").append(dateTime.format(begin)).append("\",\"end_time\":\"").append(dateTime.format(end))
                    .append("\",\"duration_minute\":\"").append((end - begin) / 60000).append("\",\"duration_second\":\"").append((end - begin) / 1000)
                    .append("\",\"station_id\":\"").append(json(channelId)).append("\",\"program_id\":\"").append(json(r[8]))
                    .append("\",\"play_day\":\"").append(date.format(begin)).append("\",\"program_type\":\"").append(r[4]).append("\"}");
            found++;
        }
        if (found == 0) {
            StubServer.sendText(exchange, 200, "{\"success\":\"false\",\"code\":404,\"msg\":\"no schedule for channel " + json(channelId) + "\"}");
            return;
        }
        StringBuilder out = new StringBuilder("{\"success\":\"true\",\"code\":0,\"msg\":\"ok\",\"data\":{");
        boolean first = true;
        for (Map.Entry<String, StringBuilder> e : byDay.entrySet()) {
            if (!first) {
                out.append(',');
            }
            first = false;
            out.append('"').append(e.getKey()).append("\":[").append(e.getValue()).append(']');
        }
        StubServer.sendText(exchange, 200, out.append("}}").toString());
    }

    static void channels(HttpExchange exchange, Map<String, String> query) throws IOException {
        Map<String, List<String[]>> byCategory = new LinkedHashMap<>();
        for (String[] r : rows("carousel_channels.tsv")) {
            byCategory.computeIfAbsent(r[0] + "\t" + r[1], k -> new ArrayList<>()).add(r);
        }
        StringBuilder out = new StringBuilder("{\"code\":0,\"msg\":\"ok\",\"data\":{\"list\":[");
        boolean firstCategory = true;
        for (Map.Entry<String, List<String[]>> e : byCategory.entrySet()) {
            String[] key = e.getKey().split("\t");
            out.append(firstCategory ? "" : ",").append("{\"category_id\":").append(key[0]).append(",\"category_name\":\"")
                    .append(json(key[1])).append("\",\"list_channel\":[");
            firstCategory = false;
            boolean first = true;
            for (String[] r : e.getValue()) {
                out.append(first ? "" : ",").append("{\"channel_id\":").append(r[2]).append(",\"channel_title\":\"").append(json(r[3])).append("\"}");
                first = false;
            }
            out.append("]}");
        }
        StubServer.sendText(exchange, 200, out.append("]}}").toString());
    }

    /** The time of day "HH:mm" on the day offset from today ("24:00" is the next midnight). */
    private static long at(int dayOffset, String hhmm) {
        String[] p = hhmm.split(":");
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        c.add(Calendar.MINUTE, Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]));
        return c.getTimeInMillis();
    }

    private static String xml(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static String json(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
