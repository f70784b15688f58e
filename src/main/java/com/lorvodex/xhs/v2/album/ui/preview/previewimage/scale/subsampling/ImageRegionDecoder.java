/*
 * Wraps one BitmapRegionDecoder for tiled viewing: init must run first to open the uri and report
 * the full image size, after which decodeRegion cuts out scaled tiles. Every method locks the
 * instance, so tile decodes from several threads run one at a time.
 */
package com.lorvodex.xhs.v2.album.ui.preview.previewimage.scale.subsampling;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import java.io.InputStream;

/**
 * Decodes regions of one image for the tiles of SubsamplingScaleImageView: init opens the source, decodeRegion
 * reads a rect at a sample size.
 */
public class ImageRegionDecoder {
    /**
     * Null until init succeeds; decodeRegion relies on it being set.
     */
    private BitmapRegionDecoder decoder;

    public synchronized Point init(Context context, Uri uri) throws Exception {
        // The stream is closed once the decoder is built, so the decoder must not need it
        // afterwards.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            decoder = BitmapRegionDecoder.newInstance(in, false);
        }
        return new Point(decoder.getWidth(), decoder.getHeight());
    }

    public synchronized Bitmap decodeRegion(Rect rect, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 returns a bitmap a quarter of the rect's width and height.
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decoder.decodeRegion(rect, options);
        // Turns a silent null into an exception, so callers never draw a missing tile.
        if (bitmap == null) {
            throw new RuntimeException("Region decoder returned null bitmap - image format may not be supported");
        }
        return bitmap;
    }

    /**
     * False before init and after the decoder has been recycled.
     */
    public synchronized boolean isReady() {
        return decoder != null && !decoder.isRecycled();
    }
}
