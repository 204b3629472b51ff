package stub.server;

import com.sun.net.httpserver.HttpExchange;

/**
 * The address a request came in on, for answers that name the server's own URLs.
 */
final class StubServerUrls {

    private StubServerUrls() {
    }

    static String base(HttpExchange ex) {
        return "http://127.0.0.1:" + ex.getLocalAddress().getPort();
    }
}
