/*
 * Default decoder variant that CustomDecoder.createDefaultDecoder picks below API 26. It adds
 * nothing and passes the bitmap pool, thread count and buffer pool to XhsDefaultDecoder.
 */
package com.meltezo.bitmap_utils.decoder;

import android.annotation.TargetApi;
import android.os.Build;

import androidx.core.util.Pools;

import com.facebook.imagepipeline.memory.BitmapPool;

/**
 * @description: ART (Android 5.0 - 7.1)
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ArtDecoder extends XhsDefaultDecoder {

    public ArtDecoder(final BitmapPool bitmapPool, final int maxNumThreads, final Pools.SynchronizedPool decodeBuffers) {
        super(bitmapPool, maxNumThreads, decodeBuffers);
    }
}
