package stub.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The second program's servers, under /elnerex (net.elnerex's App.SERVER_PROPERTY set to baseUrl()/elnerex
 * points its hosts here): the update check,
 * the update package, the channel list, the channel-switch report, and the account server, which refuses
 * every sign-in. Answers are built from stubs/data/elnerex.
 */
public final class SecondProgramRoutes {

    /** The paths of the /top reports received, in order. */
    public static final List<String> TOP_REPORTS = Collections.synchronizedList(new ArrayList<String>());

    private SecondProgramRoutes() {
    }

    static File data(String name) {
        return new File(new File(StubServer.dataDir(), "elnerex"), name);
    }

    static String text(String name) throws IOException {
        return new String(Files.readAllBytes(data(name).toPath()), StandardCharsets.UTF_8);
    }

    public static void install(final StubServer s) {
        // The update description: the package is served below, its MD5 computed from the file.
        s.route("/elnerex/626951519A23DC.json", (exchange, query) -> {
            try {
                JSONObject update = new JSONObject(text("update.json"));
                byte[] apk = Files.readAllBytes(data(update.getString("apkfile")).toPath());
                StringBuilder md5 = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(apk)) {
                    md5.append(String.format("%02x", b & 0xff));
                }
                update.put("apkmd5", md5.toString());
                update.put("apkurl", s.baseUrl() + "/elnerex/apk/" + update.getString("apkfile"));
                update.remove("apkfile");
                StubServer.sendText(exchange, 200, update.toString());
            } catch (Exception e) {
                StubServer.sendText(exchange, 500, String.valueOf(e));
            }
        });
        s.route("/elnerex/apk/", (exchange, query) -> {
            String name = new File(exchange.getRequestURI().getPath()).getName();
            File file = data(name);
            if (file.isFile()) {
                StubServer.send(exchange, 200, Files.readAllBytes(file.toPath()), "application/vnd.android.package-archive");
            } else {
                StubServer.sendText(exchange, 404, "no such package");
            }
        });
        // The channel list, its stream paths made absolute on this server.
        s.route("/elnerex/tvlist", (exchange, query) -> {
            try {
                JSONObject list = new JSONObject(text("tvlist.json"));
                JSONArray channels = list.getJSONArray("list");
                for (int i = 0; i < channels.length(); i++) {
                    JSONArray urls = channels.getJSONObject(i).getJSONArray("urls");
                    for (int j = 0; j < urls.length(); j++) {
                        urls.put(j, s.baseUrl() + urls.getString(j));
                    }
                }
                StubServer.sendText(exchange, 200, list.toString());
            } catch (Exception e) {
                StubServer.sendText(exchange, 500, String.valueOf(e));
            }
        });
        s.route("/elnerex/top", (exchange, query) -> {
            TOP_REPORTS.add(exchange.getRequestURI().toString());
            StubServer.sendText(exchange, 200, "ok");
        });
        // The account server refuses: no account signs in here.
        s.route("/elnerex/api/signin.php", (exchange, query) -> StubServer.sendText(exchange, 200, text("signin.json")));
        s.route("/elnerex/api/userinfo.php", (exchange, query) -> StubServer.sendText(exchange, 401, "not signed in"));
    }
}
