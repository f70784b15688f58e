/*
 * Reports every bridge as not busy. The setter ignores its arguments, so the reader always returns
 * false.
 */
package react.bridge.ext;

import com.facebook.react.bridge.CatalystInstance;

public final class CatalystBridgeHelper {
    public static boolean isBridgeBusy(CatalystInstance instance) {
        return false;
    }

    public static void setBridgeBusy(CatalystInstance instance, boolean busy) {
    }
}
