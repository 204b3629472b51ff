package stub.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;

/**
 * The upgrade server (stand-in): /upgrade/check?pkg=&vercode= answers the release in
 * stubs/data/upgrade/release.json when it is newer than vercode (with the APK's URL and md5,
 * the APK being the file www/upgrade/&lt;apk&gt;), else {}.
 */
public final class UpdateRoutes {

    private UpdateRoutes() {
    }

    public static void install(StubServer s) {
        s.route("/upgrade/check", UpdateRoutes::check);
    }

    private static void check(HttpExchange ex, Map<String, String> q) throws IOException {
        try {
            File file = new File(new File(StubServer.dataDir(), "upgrade"), "release.json");
            JSONObject release = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            int client;
            try {
                client = Integer.parseInt(q.getOrDefault("vercode", ""));
            } catch (NumberFormatException e) {
                StubServer.sendText(ex, 400, "vercode must be a number");
                return;
            }
            if (!release.optString("pkg").equals(q.get("pkg")) || release.getInt("vercode") <= client) {
                StubServer.sendText(ex, 200, "{}");
                return;
            }
            String apk = release.getString("apk");
            File apkFile = new File(new File(new File(StubServer.dataDir(), "www"), "upgrade"), apk);
            JSONObject out = new JSONObject();
            out.put("vercode", release.getInt("vercode"));
            out.put("vername", release.getString("vername"));
            out.put("desc", release.getString("desc"));
            out.put("must", release.optBoolean("must", false));
            out.put("url", new JSONArray().put(StubServerUrls.base(ex) + "/upgrade/" + apk));
            out.put("md5", md5(Files.readAllBytes(apkFile.toPath())));
            StubServer.sendText(ex, 200, out.toString());
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
