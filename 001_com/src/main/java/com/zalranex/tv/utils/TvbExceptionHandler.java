/*
 * Installs itself as the process-wide handler for uncaught exceptions. It passes the full trace
 * text to TvbLog, lets the previously installed handler run, and then ends the process.
 */
package com.zalranex.tv.utils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.PrintWriter;
import java.io.StringWriter;

public class TvbExceptionHandler implements Thread.UncaughtExceptionHandler
{

    private Thread.UncaughtExceptionHandler     defaultHandle;

    private IManager            manager;

    public TvbExceptionHandler(IManager manager)
    {

        // The old handler has to be read before the set below; otherwise this object would find
        // itself and call itself again.
        this.defaultHandle = Thread.getDefaultUncaughtExceptionHandler();

        this.manager = manager;

        Thread.setDefaultUncaughtExceptionHandler(this);

    }

    private String throwable2string(Throwable throwable)
    {

        StringWriter writer = new StringWriter();

        PrintWriter printWriter = new PrintWriter(writer);

        ThrowableExtension.printStackTrace(throwable, printWriter);

        // Each cause is printed again as a separate trace after the outer trace.
        Throwable cause = throwable.getCause();

        while (cause != null)
        {
            ThrowableExtension.printStackTrace(cause, printWriter);

            cause = cause.getCause();
        }

        printWriter.close();

        String result = writer.toString();

        return result;

    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable)
    {
        TvbLog.e(throwable2string(throwable));

        if (this.defaultHandle != null)
        {
            defaultHandle.uncaughtException(thread, throwable);
        }

        // The kill and exit run even if the previous handler returns, so the process ends either
        // way.
        android.os.Process.killProcess(android.os.Process.myPid());

        System.exit(0);

    }

}
