package stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The report servers of the voice part: the voice parser's report (/mylove/voice?msg=..&explain=..: the text
 * heard and the command it became), reached when the voice.report.host setting points at this server; and the log
 * server of the feedback page (POST /xwlogs?type=..: the gzipped log text), reached through the s_log setting,
 * which answers {"code":1,"number":N} with the report's ticket number (1, 2, ...); and the run report server of
 * AlwayAnalytic (GET /vst/ott?Msgtype=..: 1 the device at each start, 10 the previous run's start and end), reached
 * through the s_data setting.
 * Each report is kept, in order, for the tests and the start to read.
 */
public final class ReportRoutes {

    /** The voice reports received: their msg and explain values. */
    public static final List<Map<String, String>> VOICE_REPORTS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /** The log reports received: their query values and, under "log", the unzipped text. */
    public static final List<Map<String, String>> LOG_REPORTS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /** The run reports received: their query values. */
    public static final List<Map<String, String>> RUN_REPORTS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private ReportRoutes() {
    }

    public static void install(StubServer s) {
        s.route("/mylove/voice", (exchange, query) -> {
            VOICE_REPORTS.add(query);
            StubServer.sendText(exchange, 200, "ok");
        });
        s.route("/vst/ott", (exchange, query) -> {
            RUN_REPORTS.add(query);
            StubServer.sendText(exchange, 200, "ok");
        });
        s.route("/xwlogs", (exchange, query) -> {
            byte[] body = StubServer.body(exchange);
            if (body.length == 0) {
                StubServer.sendText(exchange, 200, "{\"code\":0}");
                return;
            }
            try (java.util.zip.GZIPInputStream in = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(body))) {
                java.io.ByteArrayOutputStream text = new java.io.ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    text.write(buf, 0, n);
                }
                Map<String, String> report = new java.util.LinkedHashMap<>(query);
                report.put("log", text.toString("UTF-8"));
                int number;
                synchronized (LOG_REPORTS) {
                    LOG_REPORTS.add(report);
                    number = LOG_REPORTS.size();
                }
                StubServer.sendText(exchange, 200, "{\"code\":1,\"number\":\"" + number + "\"}");
            }
        });
    }
}
