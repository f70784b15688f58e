/*
 * Default decoder variant that CustomDecoder.createDefaultDecoder picks on API 26 and above. It
 * only forwards the bitmap pool, thread count and buffer pool to XhsDefaultDecoder.
 */
package com.meltezo.bitmap_utils.decoder;

import android.annotation.TargetApi;
import android.os.Build;

import androidx.core.util.Pools;

import com.facebook.imagepipeline.memory.BitmapPool;

/**
 * @description: ART (Android 8.0+)
 */
@TargetApi(Build.VERSION_CODES.O)
public class OreoDecoder extends XhsDefaultDecoder {

    public OreoDecoder(final BitmapPool bitmapPool, final int maxNumThreads, final Pools.SynchronizedPool decodeBuffers) {
        super(bitmapPool, maxNumThreads, decodeBuffers);
    }
}
