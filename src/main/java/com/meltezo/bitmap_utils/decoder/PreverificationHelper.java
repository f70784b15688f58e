/*
 * Tells whether a bitmap config is HARDWARE. XhsDefaultDecoder creates it only on API 26+, where
 * that config exists.
 */
package com.meltezo.bitmap_utils.decoder;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

public class PreverificationHelper {

    /**
     * 是否使用硬件位图
     */
    @TargetApi(Build.VERSION_CODES.O)
    public boolean isHardwareConfig(final Bitmap.Config config) {
        return config == Bitmap.Config.HARDWARE;
    }
}
