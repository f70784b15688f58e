/*
 * Detects HarmonyOS by reflectively calling getOsBrand on a vendor BuildEx class and comparing the
 * result with "Harmony", ignoring case. Any failure, including the class being absent, yields
 * false. Unlike DeviceUtils.getOsBrand, nothing is cached, so every call repeats the reflection.
 */
package com.lorvodex.utils.core;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.xhs.log.XHSLog;

public class HarmonyUtils {
    @TryCatchReviewed
    public static boolean isHarmonyOs() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(null, HarmonyUtils.class, 30497);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            // A null brand makes toString throw a NullPointerException, which the catch below
            // turns into false.
            return "Harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable th) {
            XHSLog.debugAppLogWithThrowable("HarmonyUtils", "Harmony OS detection failed, assuming not Harmony OS", th);
            return false;
        }
    }
}
