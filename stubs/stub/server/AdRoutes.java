package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the ad servers of the tvblack SDKs (splash, exit, programme and interaction ads share one
 * endpoint, "ott/3.0/encrypt" under the ad host). The ad service is not rebuilt: the answer is either "no
 * ad" (code 1, no ads) or one plain image ad, built from stubs/data/ads/ad.json with its image and tracker
 * paths made absolute on this server. The image itself is the file stubs/data/www/ads/splash.png. Tracker
 * calls (/ads/track?e=...) are answered and remembered (with the values the SDK put in for its macros), so a run can see which reports reached the server.
 * The SDKs' report host (/hqtc/get_config, /save_info) answers that its third-party reporter is off.
 * No ad is the default; the system property stub.ad.fill=true, or {@link #setFill}, turns the one ad on.
 */
public final class AdRoutes {

    private static volatile boolean fill = Boolean.getBoolean("stub.ad.fill");
    private static final List<String> TRACKED = Collections.synchronizedList(new ArrayList<String>());
    private static final AtomicInteger REQUESTS = new AtomicInteger();

    private AdRoutes() {
    }

    public static void install(StubServer s) {
        // The SDKs read their ad and report hosts from these settings (their own hosts are hidden or
        // fixed); wherever this server runs, the SDKs talk to it.
        System.setProperty("tvblack.ad.host", s.baseUrl() + "/");
        System.setProperty("tvblack.stats.host", s.baseUrl());
        s.route("/ott/3.0/encrypt", AdRoutes::ad);
        s.route("/ads/track", AdRoutes::track);
        // the splash SDK's own report service: its third-party reporter stays off
        s.route("/hqtc/get_config", (exchange, query) ->
                StubServer.sendText(exchange, 200, "{\"code\":200,\"data\":{\"switch_config\":0}}"));
        s.route("/save_info", AdRoutes::track);
    }

    /** true: the next requests get the one ad; false: they get no ad. */
    public static void setFill(boolean on) {
        fill = on;
    }

    /** How many ad requests were answered so far. */
    public static int requests() {
        return REQUESTS.get();
    }

    /** The tracker calls received so far (their query strings, such as "e=show"), oldest first. */
    public static List<String> tracked() {
        synchronized (TRACKED) {
            return new ArrayList<>(TRACKED);
        }
    }

    private static void ad(HttpExchange exchange, Map<String, String> query) throws IOException {
        StubServer.body(exchange);
        REQUESTS.incrementAndGet();
        if (!fill) {
            StubServer.sendText(exchange, 200, "{\"code\":1,\"message\":\"no ad\"}");
            return;
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String ad = new String(Files.readAllBytes(new File(new File(StubServer.dataDir(), "ads"), "ad.json").toPath()),
                StandardCharsets.UTF_8);
        // The data file names the image and the trackers by path; the SDK needs whole URLs.
        StubServer.sendText(exchange, 200, ad.trim().replace("\"/ads/", "\"" + base + "/ads/"));
    }

    private static void track(HttpExchange exchange, Map<String, String> query) throws IOException {
        TRACKED.add(exchange.getRequestURI().getRawQuery());
        StubServer.sendText(exchange, 200, "ok");
    }
}
