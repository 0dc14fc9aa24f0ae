package com.cocos.game;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The device's processor, as the game's system info reports it.
 */
public class CpuInformation {

    public static int getNumberOfCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * The "Hardware" or "model name" line of /proc/cpuinfo, or the board's hardware name without one.
     */
    public static String getCpuModel() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    String key = line.substring(0, colon).trim();
                    if (key.equals("Hardware") || key.equals("model name")) {
                        return line.substring(colon + 1).trim();
                    }
                }
            }
        } catch (IOException e) {
            // falls back to the board's name
        }
        return Build.HARDWARE;
    }
}
