package com.tencent.mars.xlog;

/**
 * Stand-in for the Mars native log writer: keeps the settings it is given and writes no files.
 */
public class Xlog {
    public static final int AppednerModeAsync = 0;
    public static final int AppednerModeSync = 1;

    private static long maxAliveTime;
    private static long maxFileSize;
    private static boolean consoleLogOpen;

    public static void setMaxAliveTime(long aliveSeconds) {
        maxAliveTime = aliveSeconds;
    }

    public static void setMaxFileSize(long size) {
        maxFileSize = size;
    }

    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix,
            int cacheDays, String pubKey) {
    }

    public static void setConsoleLogOpen(boolean isOpen) {
        consoleLogOpen = isOpen;
    }
}
