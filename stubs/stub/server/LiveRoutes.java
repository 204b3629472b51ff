package stub.server;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the live-TV backend's routes (part: live core), built from the plain files in stubs/data/live:
 * <ul>
 * <li>{@code /domain.json}: the domain list, every domain pointing at this server;</li>
 * <li>{@code /list.vst?ver=N}: the channel list as the SQLite file the app downloads (tables vst_ver, vst_tvdata,
 * vst_tvitem made from list_version.txt, vst_tvdata.tsv and vst_tvitem.tsv; "{base}" in a value becomes this server's
 * address); an empty answer when N is already the current version;</li>
 * <li>{@code /top}: the hot channel list from top.txt;</li>
 * <li>{@code /api/live_ad}: the splash-ad rules, live_ad.json (or another file named by {@link #useAdRules});</li>
 * <li>{@code /logs/live}: the play-error reports, kept in memory ({@link #errorReports()}).</li>
 * </ul>
 * The SQLite file is written with android.database.sqlite, so these routes answer inside the Robolectric runtime
 * that the start and the tests run the server in.
 */
public final class LiveRoutes {

    private static final List<Map<String, String>> ERROR_REPORTS = Collections.synchronizedList(new ArrayList<>());

    private LiveRoutes() {
    }

    public static void install(StubServer s) {
        String base = s.baseUrl();
        String host = base.substring("http://".length());
        s.route("/domain.json", (ex, q) -> StubServer.sendText(ex, 200,
                "{\"domain\":[{\"live\":\"" + host + "\",\"down\":\"" + host + "\",\"share\":\"" + host
                        + "\",\"log\":\"" + host + "\"}]}"));
        s.route("/list.vst", (ex, q) -> sendList(ex, q, base));
        s.route("/top", (ex, q) -> sendTop(ex));
        s.route("/api/live_ad", (ex, q) -> StubServer.send(ex, 200, Files.readAllBytes(file(adRules).toPath()),
                "application/json; charset=utf-8"));
        s.route("/logs/live", (ex, q) -> {
            ERROR_REPORTS.add(q);
            StubServer.sendText(ex, 200, "ok");
        });
    }

    /** The data file /api/live_ad answers with. */
    private static volatile String adRules = "live_ad.json";

    /** Answers /api/live_ad from another file of stubs/data/live (null: the default live_ad.json). */
    public static void useAdRules(String fileName) {
        adRules = fileName == null ? "live_ad.json" : fileName;
    }

    /** The play-error reports received so far, each as its query parameters. */
    public static List<Map<String, String>> errorReports() {
        synchronized (ERROR_REPORTS) {
            return new ArrayList<>(ERROR_REPORTS);
        }
    }

    private static File file(String name) {
        return new File(new File(StubServer.dataDir(), "live"), name);
    }

    private static List<String> lines(String name) throws IOException {
        List<String> out = new ArrayList<>();
        for (String line : Files.readAllLines(file(name).toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                out.add(line);
            }
        }
        return out;
    }

    private static void sendTop(HttpExchange ex) throws IOException {
        StringBuilder sb = new StringBuilder("{\"list\":[");
        List<String> vids = lines("top.txt");
        for (int i = 0; i < vids.size(); i++) {
            sb.append(i == 0 ? "" : ",").append("{\"vid\":\"").append(vids.get(i).trim()).append("\"}");
        }
        StubServer.sendText(ex, 200, sb.append("]}").toString());
    }

    private static void sendList(HttpExchange ex, Map<String, String> q, String base) throws IOException {
        long version = Long.parseLong(lines("list_version.txt").get(0).trim());
        long have;
        try {
            have = Long.parseLong(q.get("ver"));
        } catch (RuntimeException e) {
            have = 0;
        }
        if (have >= version) {
            StubServer.send(ex, 200, new byte[0], "application/octet-stream");
            return;
        }
        StubServer.send(ex, 200, buildDb(version, base), "application/octet-stream");
    }

    /** Writes the channel list as a SQLite file and returns its bytes. */
    static synchronized byte[] buildDb(long version, String base) throws IOException {
        File out = File.createTempFile("list", ".vst");
        out.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(out, null);
        try {
            db.execSQL("create table vst_ver (vst_ver integer)");
            ContentValues ver = new ContentValues();
            ver.put("vst_ver", version);
            db.insert("vst_ver", null, ver);
            table(db, "vst_tvdata", lines("vst_tvdata.tsv"), base);
            table(db, "vst_tvitem", lines("vst_tvitem.tsv"), base);
        } finally {
            db.close();
        }
        try {
            return Files.readAllBytes(out.toPath());
        } finally {
            out.delete();
            new File(out.getPath() + "-journal").delete();
        }
    }

    /** One table from a tab-separated file whose first line names the columns; all-number columns are integers. */
    private static void table(SQLiteDatabase db, String name, List<String> lines, String base) {
        String[] cols = lines.get(0).split("\t", -1);
        List<String[]> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            rows.add(line.split("\t", -1));
        }
        boolean[] numeric = new boolean[cols.length];
        StringBuilder sql = new StringBuilder("create table ").append(name).append(" (");
        for (int c = 0; c < cols.length; c++) {
            numeric[c] = true;
            for (String[] row : rows) {
                numeric[c] &= row[c].matches("-?\\d+");
            }
            sql.append(c == 0 ? "" : ", ").append(cols[c]).append(numeric[c] ? " integer" : " text");
        }
        db.execSQL(sql.append(")").toString());
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            for (int c = 0; c < cols.length; c++) {
                if (numeric[c]) {
                    values.put(cols[c], Long.parseLong(row[c]));
                } else {
                    values.put(cols[c], row[c].replace("{base}", base));
                }
            }
            db.insert(name, null, values);
        }
    }
}
