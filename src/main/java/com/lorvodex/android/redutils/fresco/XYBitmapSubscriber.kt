/*
 * Turns Fresco data-source events into two simpler hooks: one that takes a Bitmap and one that
 * takes a Throwable. It waits for the finished result and pulls the underlying bitmap from a
 * CloseableBitmap. It copies the bitmap if asked, then closes the reference.
 */
package com.lorvodex.android.redutils.fresco

import android.graphics.Bitmap
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.image.CloseableImage

abstract class XYBitmapSubscriber(
    private val copyBitmap: Boolean = false
) : BaseDataSubscriber<CloseableReference<CloseableImage>>() {

    override fun onNewResultImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
        // Intermediate results are skipped, so only the final image reaches the hook.
        if (!dataSource.isFinished) {
            return
        }
        val reference = dataSource.result
        if (reference == null) {
            onDecodeFailed(IllegalStateException("FrescoUtil decoded image is empty"))
            return
        }
        try {
            val image = reference.get()
            val bitmap = (image as? CloseableBitmap)?.underlyingBitmap
            if (bitmap == null) {
                onDecodeFailed(IllegalStateException("FrescoUtil decoded image is not bitmap"))
                return
            }
            // The copy is an immutable ARGB_8888 bitmap. Without copying, the bitmap belongs to
            // the reference closed below.
            onNewResultImpl(if (copyBitmap) bitmap.copy(Bitmap.Config.ARGB_8888, false) else bitmap)
        } finally {
            // Runs even if the hook throws, so the pipeline reference is always released.
            CloseableReference.closeSafely(reference)
        }
    }

    override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
        // failureCause can be null, which is why the hook takes a nullable Throwable.
        onDecodeFailed(dataSource.failureCause)
    }

    abstract fun onNewResultImpl(bitmap: Bitmap)

    abstract fun onDecodeFailed(e: Throwable?)
}
