package stub.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The plug-in's server (stand-in): /so/config (the config with the server's clock, "{base}" in a
 * value made this server's address), /so/epg (a
 * channel's programmes for one day), /so/location, /so/weather and the IP lookup
 * /iplookup/iplookup.php, built from the files in stubs/data/plugin; the lists pushed to the device,
 * /so/pccustom (the Wi-Fi pushed channels, pc_custom.json) and /so/localtest (the channels under local
 * test, local_test.json), with "{base}" made this server's address; and the analytics server
 * /action/&lt;action&gt; (the "s_stat" host), which takes a gzip JSON array of records.
 */
public final class PluginRoutes {

    private PluginRoutes() {
    }

    public static void install(StubServer s) {
        s.route("/so/config", PluginRoutes::config);
        s.route("/so/epg", PluginRoutes::epg);
        s.route("/so/location", PluginRoutes::location);
        s.route("/so/weather", PluginRoutes::weather);
        s.route("/iplookup/iplookup.php", PluginRoutes::ipLookup);
        s.route("/so/pccustom", (ex, q) -> pushed(ex, "pc_custom.json"));
        s.route("/so/localtest", (ex, q) -> pushed(ex, "local_test.json"));
        s.route("/action/", PluginRoutes::analytics);
    }

    /** Records posted by the analytics sender, newest last (tests read them). */
    public static final java.util.List<org.json.JSONObject> ANALYTICS = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** "ok" for a gzip JSON array of records with the path's action, "error" otherwise. */
    private static void analytics(HttpExchange ex, Map<String, String> q) throws IOException {
        String action = ex.getRequestURI().getPath().substring("/action/".length());
        try (java.util.zip.GZIPInputStream in = new java.util.zip.GZIPInputStream(
                new java.io.ByteArrayInputStream(StubServer.body(ex)))) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            JSONArray records = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < records.length(); i++) {
                if (!action.equals(records.getJSONObject(i).optString("action"))) {
                    StubServer.sendText(ex, 200, "error");
                    return;
                }
            }
            for (int i = 0; i < records.length(); i++) {
                ANALYTICS.add(records.getJSONObject(i));
            }
            StubServer.sendText(ex, 200, "ok");
        } catch (IOException | org.json.JSONException e) {
            StubServer.sendText(ex, 200, "error");
        }
    }

    static JSONObject readJson(String name) throws IOException {
        File file = new File(new File(StubServer.dataDir(), "plugin"), name);
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException(name, e);
        }
    }

    /** A pushed list as its file holds it, stream addresses on this server. */
    private static void pushed(HttpExchange ex, String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(new File(StubServer.dataDir(), "plugin"), name).toPath()), StandardCharsets.UTF_8);
        StubServer.sendText(ex, 200, text.replace("{base}", StubServerUrls.base(ex)).trim());
    }

    private static void config(HttpExchange ex, Map<String, String> q) throws IOException {
        try {
            // picture and download addresses in the config name this server as "{base}"
            JSONObject config = new JSONObject(readJson("config.json").toString().replace("{base}", StubServerUrls.base(ex)));
            config.put("time", System.currentTimeMillis());
            StubServer.sendText(ex, 200, config.toString());
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * The day's programmes of a channel (day as yyyyMMdd, Beijing time): the channel's list in
     * epg.json, or the "default" list, laid on that day.
     */
    private static void epg(HttpExchange ex, Map<String, String> q) throws IOException {
        String vid = q.get("vid");
        String day = q.get("day");
        if (day == null || !day.matches("\\d{8}")) {
            StubServer.sendText(ex, 400, "day must be yyyyMMdd");
            return;
        }
        JSONObject epg = readJson("epg.json");
        JSONArray programmes = epg.optJSONArray(vid == null ? "" : vid);
        if (programmes == null) {
            programmes = epg.optJSONArray("default");
        }
        String date = day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6, 8);
        JSONArray out = new JSONArray();
        try {
            for (int i = 0; programmes != null && i < programmes.length(); i++) {
                JSONObject p = programmes.getJSONObject(i);
                JSONObject item = new JSONObject();
                item.put("text", p.getString("text"));
                item.put("startTime", date + " " + p.getString("start") + ":00");
                item.put("endTime", date + " " + p.getString("end") + ":00");
                if (p.has("url")) {
                    item.put("url", StubServerUrls.base(ex) + p.getString("url"));
                }
                out.put(item);
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        StubServer.sendText(ex, 200, out.toString());
    }

    private static void location(HttpExchange ex, Map<String, String> q) throws IOException {
        try {
            JSONObject location = readJson("location.json");
            location.put("ip", ex.getRemoteAddress().getAddress().getHostAddress());
            StubServer.sendText(ex, 200, location.toString());
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    /** The weather of a city code from weather.json; {} for a city it does not know. */
    private static void weather(HttpExchange ex, Map<String, String> q) throws IOException {
        JSONObject all = readJson("weather.json");
        JSONObject city = all.optJSONObject(q.getOrDefault("city", ""));
        if (city == null) {
            StubServer.sendText(ex, 200, "{}");
            return;
        }
        try {
            JSONObject out = new JSONObject(city.toString());
            out.put("cityid", q.get("city"));
            SimpleDateFormat f = new SimpleDateFormat("HH:mm", Locale.CHINA);
            f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            out.put("ptime", f.format(new Date()));
            StubServer.sendText(ex, 200, out.toString());
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    private static void ipLookup(HttpExchange ex, Map<String, String> q) throws IOException {
        try {
            JSONObject location = readJson("location.json");
            JSONObject out = new JSONObject();
            out.put("ret", 1);
            out.put("country", location.optString("country"));
            out.put("province", location.optString("region"));
            out.put("city", location.optString("city"));
            out.put("isp", location.optString("isp"));
            StubServer.sendText(ex, 200, out.toString());
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }
}
