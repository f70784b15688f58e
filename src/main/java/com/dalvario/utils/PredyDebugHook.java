/*
 * Declares private static native methods that toggle, query, wait on, reset, release and dump a
 * native blocked state.
 */
package com.dalvario.utils;

public class PredyDebugHook {

    private static native void nativeEnable(boolean enable);
    private static native boolean nativeIsBlocked();
    private static native boolean nativeWaitUntilBlocked(int timeoutMs);
    private static native void nativeReset();
    private static native void nativeRelease();
    private static native String nativeDump();
}
