package com.ixraren.protocols.logger;

import java.util.ArrayList;
import java.util.List;

/** The SDK's tagged logger: messages go to every added adapter. */
public final class Logger {
    public interface LogAdapter {
        void log(String tag, String message);
    }

    private static final List<LogAdapter> adapters = new ArrayList<LogAdapter>();
    private static final ThreadLocal<String> localTag = new ThreadLocal<String>();

    public static synchronized void addLogAdapter(LogAdapter adapter) {
        if (adapter != null) {
            adapters.add(adapter);
        }
    }

    /** Sets the tag of the next message logged on this thread. */
    public static Printer t(String tag) {
        localTag.set(tag);
        return PRINTER;
    }

    public static void d(String tag, Object message) {
        log(tag, message);
    }

    private static synchronized void log(String tag, Object message) {
        for (LogAdapter adapter : adapters) {
            adapter.log(tag, String.valueOf(message));
        }
    }

    public static final class Printer {
        public void d(Object message) {
            String tag = localTag.get();
            localTag.remove();
            log(tag == null ? "Logger" : tag, message);
        }
    }

    private static final Printer PRINTER = new Printer();
}
