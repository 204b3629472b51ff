/*
 * Runs a list of commands by writing them to the input of a single sh process, then waits for it
 * to exit. When output is requested, stdout and stderr are collected at the same time; otherwise
 * both are discarded. Failures are swallowed, and the caller sees them through the ShellResult.
 */
package com.torvizo.sdk.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class ShellUtils {

    /**
     * exitCode stays -1 if the shell fails to start or the wait is interrupted. Both output fields
     * are null when output was not requested.
     */
    public final static class ShellResult {
        public int exitCode;
        public String output;
        public String errorOutput;

        public ShellResult(int c, String o, String e) {
            exitCode = c;
            output = o;
            errorOutput = e;
        }
    }

    public static ShellResult execute(String[] cmds, boolean output) {
        // An empty command list returns -1 without starting a process.
        if (cmds.length == 0) {
            return new ShellResult(-1, null, null);
        }
        int exitCode = -1;
        Process process = null;
        BufferedReader iReader = null;
        BufferedReader eReader = null;
        DataOutputStream os = null;
        StringBuilder outputBuilder = null;
        StringBuilder errorBuilder = null;

        try {
            // All commands share one shell, so a cd or a variable set by one command carries over
            // to the next.
            process = Runtime.getRuntime().exec("sh");
            os = new DataOutputStream(process.getOutputStream());
            // Output nobody reads goes nowhere, so the shell never blocks on a full pipe.
            if (!output) os.writeBytes("exec >/dev/null 2>&1\n");
            for (String tmpCmd : cmds) {
                // Null entries are skipped; the remaining commands still run in order.
                if (tmpCmd == null) continue;
                // The command is encoded with the platform default charset.
                os.write(tmpCmd.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            // exit ends the shell after the last command. That closes its streams, which lets the
            // readLine loops finish and waitFor return.
            os.writeBytes("exit\n");
            os.flush();
            if (output) {
                outputBuilder = new StringBuilder();
                errorBuilder = new StringBuilder();
                iReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                eReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                // stderr is read on its own thread while stdout is read here, both before the wait
                // for exit, so neither pipe fills and blocks the shell.
                final BufferedReader errReader = eReader;
                final StringBuilder errText = errorBuilder;
                Thread errThread = new Thread(() -> {
                    try {
                        String errLine;
                        while ((errLine = errReader.readLine()) != null)
                            errText.append(errLine);
                    } catch (IOException e) {
                    }
                });
                errThread.start();
                String line;
                try {
                    // Lines are joined without separators, so output "a" then "b" is returned as
                    // "ab"; the stderr thread does the same.
                    while ((line = iReader.readLine()) != null)
                        outputBuilder.append(line);
                } catch (IOException e) {
                } catch (Exception e) {
                }
                // Joining makes sure the error text is complete before it is read.
                errThread.join();
            }
            // With a bare exit, the shell returns the status of the last command it ran.
            exitCode = process.waitFor();

        } catch (IOException e) {
        } catch (Exception e) {
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (iReader != null) {
                    iReader.close();
                }
                if (eReader != null) {
                    eReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                // The process is destroyed after its streams are closed, even when an exception
                // was swallowed above.
                process.destroy();
            }
        }


        return new ShellResult(exitCode,
                outputBuilder == null ? null : outputBuilder.toString(),
                errorBuilder == null ? null : errorBuilder.toString());
    }
}
