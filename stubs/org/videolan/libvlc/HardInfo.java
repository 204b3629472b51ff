package org.videolan.libvlc;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Stand-in for the player library's hardware-info helper (not served): the CPU name from
 * /proc/cpuinfo and the number of cores the runtime sees.
 */
public class HardInfo {

    public static String getCpuName() {
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = br.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon > 0 && (line.startsWith("model name") || line.startsWith("Hardware")
                        || line.startsWith("Processor"))) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (Exception e) {
            // no cpuinfo on this host
        }
        return "";
    }

    public static int getCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }
}
