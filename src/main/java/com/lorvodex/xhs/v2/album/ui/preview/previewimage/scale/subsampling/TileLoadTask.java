/*
 * Decodes one image tile off the main thread and hands the bitmap to the view. The constructor
 * marks the tile as loading. doInBackground checks that the view, decoder and tile are still
 * reachable, that the decoder is ready and that the tile is visible. It then decodes the rotated
 * source rectangle at the tile's sample size while holding the view's decoder read lock.
 * onPostExecute runs on the main thread: it stores a non-null bitmap in the tile, clears the
 * loading flag and asks the view to refresh.
 */
package com.lorvodex.xhs.v2.album.ui.preview.previewimage.scale.subsampling;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.annotation.TryCatchReviewed;
import com.lorvodex.xhs.log.XHSLog;

import java.lang.ref.WeakReference;

public class TileLoadTask extends AsyncTask<Void, Void, Bitmap> {
    public static String logTag = "TileLoadTask";
    /**
     * Weak references keep a queued task from holding the view, decoder or tile in memory; if any
     * reference has been cleared, the task does nothing.
     */
    public final WeakReference<SubsamplingScaleImageView> viewRef;
    public final WeakReference<ImageRegionDecoder> decoderRef;
    public final WeakReference<Tile> tileRef;
    /**
     * Set when a decode fails; an OutOfMemoryError is wrapped in a RuntimeException so that this
     * field can hold it.
     */
    public Exception loadException;

    public TileLoadTask(SubsamplingScaleImageView view, ImageRegionDecoder decoder, Tile tile) {
        this.viewRef = new WeakReference<>(view);
        this.decoderRef = new WeakReference<>(decoder);
        this.tileRef = new WeakReference<>(tile);
        tile.setLoading(true);
    }

    @Override
    @TryCatchReviewed
    public Bitmap doInBackground(Void... params) {
        PatchProxyResult result = PatchProxy.proxy1Para(params, this, TileLoadTask.class, 8331);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        try {
            SubsamplingScaleImageView view = viewRef.get();
            ImageRegionDecoder decoder = decoderRef.get();
            Tile tile = tileRef.get();
            if (decoder != null && tile != null && view != null && decoder.isReady() && tile.isVisible()) {
                // Update tile's file sRect according to rotation
                view.decoderLock.readLock().lock();
                try {
                    // Readiness is checked again after taking the lock, because the decoder may
                    // have changed state between the first check and acquiring the lock.
                    if (decoder.isReady()) {
                        view.rotateSourceRect(tile.getSourceRect(), tile.getAdjustedSourceRect());
                        return decoder.decodeRegion(tile.getAdjustedSourceRect(), tile.getSampleSize());
                    } else {
                        tile.setLoading(false);
                    }
                } finally {
                    view.decoderLock.readLock().unlock();
                }
            } else if (tile != null) {
                tile.setLoading(false);
            }
        } catch (Exception e) {
            XHSLog.errorAppLogThrowable(logTag, e);
            loadException = e;
        } catch (OutOfMemoryError e) {
            XHSLog.errorAppLogThrowable(logTag, e);
            loadException = new RuntimeException(e);
        }
        return null;
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        if (PatchProxy.proxyVoid1Para(bitmap, this, TileLoadTask.class, 8334)) {
            return;
        }
        SubsamplingScaleImageView subsamplingScaleImageView = viewRef.get();
        Tile tile = tileRef.get();
        if (subsamplingScaleImageView != null && tile != null) {
            if (bitmap != null) {
                tile.setBitmap(bitmap);
                tile.setLoading(false);
                subsamplingScaleImageView.refresh();
            }
        }
    }

}
