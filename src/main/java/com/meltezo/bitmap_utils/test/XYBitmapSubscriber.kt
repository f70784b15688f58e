/*
 * Turns a finished Fresco image data source into a plain Bitmap for subclasses.
 * onNewResultImpl(dataSource) takes the underlying bitmap of a CloseableBitmap result, copies it
 * if copyBitmap is set, and passes it to the abstract onNewResultImpl(bitmap). A missing,
 * non-bitmap or recycled result, an exception thrown by the subclass and a data-source failure all
 * end in onError. The image reference is closed once handling ends.
 */
package com.meltezo.bitmap_utils.test

import android.graphics.Bitmap
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.image.CloseableImage
import com.meltezo.bitmap_utils.log.BitmapLog
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.io.FileNotFoundException

/**
 * 结果会copy一份，需要注意内存问题
 */
abstract class XYBitmapSubscriber(val copyBitmap: Boolean = true) :
    BaseDataSubscriber<CloseableReference<CloseableImage>>() {

    @Throws(FileNotFoundException::class, InterruptedException::class)
    abstract fun onNewResultImpl(bitmap: Bitmap)

    @TryCatchReviewed
    override fun onNewResultImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
        // Intermediate results are skipped, so only the final result is handled.
        if (!dataSource.isFinished) {
            return
        }
        val closeableImageRef: CloseableReference<CloseableImage>? = dataSource.result
        var bitmap: Bitmap? = null
        if (closeableImageRef != null && closeableImageRef.get() is CloseableBitmap) {
            bitmap = (closeableImageRef.get() as CloseableBitmap).underlyingBitmap
        }
        try {
            if (bitmap != null && !bitmap.isRecycled) {
                if (copyBitmap) {
                    val mBitmap = Bitmap.createBitmap(bitmap)
                    onNewResultImpl(mBitmap)
                } else {
                    onNewResultImpl(bitmap)
                }
            } else {
                onFailureImpl(dataSource)
            }
        } catch (t: Throwable) {
            BitmapLog.logException("XYBitmapSubscriber.onNewResultImpl() failed", t)
            onError(t)
        } finally {
            // This runs on every path, including the failure branches; closeSafely accepts a null
            // reference when there was no result.
            CloseableReference.closeSafely(closeableImageRef)
        }
    }

    override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
        // failureCause can be null, which is why onError takes a Throwable?.
        onError(dataSource.failureCause)
    }

    abstract fun onError(t: Throwable?)
}
