package stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The report servers of the voice part: the voice parser's report (/mylove/voice?msg=..&explain=..: the text
 * heard and the command it became), reached when the voice.report.host setting points at this server.
 * Each report is kept, in order, for the tests and the start to read.
 */
public final class ReportRoutes {

    /** The voice reports received: their msg and explain values. */
    public static final List<Map<String, String>> VOICE_REPORTS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private ReportRoutes() {
    }

    public static void install(StubServer s) {
        s.route("/mylove/voice", (exchange, query) -> {
            VOICE_REPORTS.add(query);
            StubServer.sendText(exchange, 200, "ok");
        });
    }
}
