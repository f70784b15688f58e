/*
 * Keeps process-wide static state that Shield.initialize fills in, and routes integer event codes
 * from writeLog to the optional logger.
 */
package com.lorvodex.shield.http;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lorvodex.robust.PatchProxy;

public class ContextHolder {
    @SuppressLint({"StaticFieldLeak"})
    public static Context sContext;
    public static String sDeviceId;
    public static int sAppId;
    public static boolean sJavaLogEnabled;
    public static ShieldLogger sLogger;

    /**
     * Codes 1 to 8 are start and end pairs for native initialization, initialization, source
     * building and calculation; for example, 7 calls calculateStart, and any other code is
     * ignored.
     */
    public static void writeLog(int type) {
        if (PatchProxy.proxyVoid1Para(new Integer(type), null, ContextHolder.class, 20196)) {
            return;
        }
        // Read once into a local so that the null check and the call use the same logger; with no
        // logger the call does nothing.
        ShieldLogger logger = sLogger;
        if (logger == null) {
            return;
        }
        switch (type) {
            case 1:
                logger.nativeInitializeStart();
                return;
            case 2:
                logger.nativeInitializeEnd();
                return;
            case 3:
                logger.initializeStart();
                return;
            case 4:
                logger.initializedEnd();
                return;
            case 5:
                logger.buildSourceStart();
                return;
            case 6:
                logger.buildSourceEnd();
                return;
            case 7:
                logger.calculateStart();
                return;
            case 8:
                logger.calculateEnd();
                return;
            default:
                return;
        }
    }
}
