package com.google.devtools.build.android.desugar.runtime;

import java.io.PrintWriter;

// Stand-in for the desugar runtime that Bazel's desugar step inserts at build time (not served by any
// registry): on a Java 8 runtime the throwable prints its own stack trace, suppressed ones included.
public final class ThrowableExtension {

    public static void printStackTrace(Throwable t) {
        t.printStackTrace();
    }

    public static void printStackTrace(Throwable t, PrintWriter pw) {
        t.printStackTrace(pw);
    }
}
