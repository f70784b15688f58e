/*
 * Returns a float that native code computes for an image, given either as a file path or as a
 * Bitmap. Both entry points return 0.0f without calling native code when the runtime is not
 * loaded.
 */
package com.lorvodex.library.videoedit.utils;

import android.graphics.Bitmap;

import com.lorvodex.library.videoedit.globalModel.RERunTime;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * desc: 单色检测
 */
public class XavMonocolorDetection {
    private native static float nativeMonocolorDetectionPath(String path);
    private native static float nativeMonocolorDetectionBitmap(Bitmap bitmap);

    /**
     * A private constructor keeps the class static-only.
     */
    private XavMonocolorDetection() {
    }

    public static float detectionImage(String path) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(path, null, XavMonocolorDetection.class, 66381);
        if (proxy.isSupported) {
            return (float) proxy.result;
        }

        // When the runtime is not loaded, the 0.0f returned here looks the same to callers as a
        // native result of 0.0f.
        if (!RERunTime.isLoaded()) {
            return 0.0f;
        }

        return nativeMonocolorDetectionPath(path);
    }

    public static float detectionBitmap(Bitmap bitmap) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(bitmap, null, XavMonocolorDetection.class, 66383);
        if (proxy.isSupported) {
            return (float) proxy.result;
        }

        if (!RERunTime.isLoaded()) {
            return 0.0f;
        }

        return nativeMonocolorDetectionBitmap(bitmap);
    }
}
