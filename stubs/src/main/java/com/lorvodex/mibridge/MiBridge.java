package com.lorvodex.mibridge;

/**
 * Stand-in for Xiaomi's MiBridge performance SDK, which no registry serves: only the calls
 * XiaomiBurst makes. Boosts are not supported here: the permission check answers false and every
 * request or cancel returns -1, the SDK's error result (0 is success).
 */
public final class MiBridge {
    private static final int NOT_SUPPORTED = -1;

    private MiBridge() {
    }

    public static boolean checkPermission(String packageName, int uid) {
        return false;
    }

    public static int requestCpuHighFreq(int uid, int level, int timeout) {
        return NOT_SUPPORTED;
    }

    public static int cancelCpuHighFreq(int uid) {
        return NOT_SUPPORTED;
    }

    public static int requestGpuHighFreq(int uid, int level, int timeout) {
        return NOT_SUPPORTED;
    }

    public static int cancelGpuHighFreq(int uid) {
        return NOT_SUPPORTED;
    }

    public static int requestDdrHighFreq(int uid, int level, int timeout) {
        return NOT_SUPPORTED;
    }

    public static int cancelDdrHighFreq(int uid) {
        return NOT_SUPPORTED;
    }

    public static int requestBindCore(int uid, int tid, int timeout) {
        return NOT_SUPPORTED;
    }

    public static int cancelBindCore(int uid, int tid) {
        return NOT_SUPPORTED;
    }

    public static int requestThreadPriority(int uid, int tid, int timeout) {
        return NOT_SUPPORTED;
    }

    public static int cancelThreadPriority(int uid, int tid) {
        return NOT_SUPPORTED;
    }

    public static int requestIOPrefetch(int uid, String filePath) {
        return NOT_SUPPORTED;
    }
}
