/*
 * Turns a Fresco decoded-image data source into two outcomes for subclasses: a usable Bitmap or an
 * error. onNewResultImpl handles only the finished result and takes the underlying bitmap from a
 * CloseableBitmap. It copies the bitmap if asked, then hands it to the subclass. A missing,
 * non-bitmap or recycled image goes to onFailureImpl, which passes the data source's failure cause
 * to onProcessError.
 */
package com.lorvodex.anim.utils

import android.graphics.Bitmap
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.image.CloseableImage
import com.lorvodex.robust.PatchProxy

abstract class XYBitmapSubscriber(private val copyBitmap: Boolean = true) : BaseDataSubscriber<CloseableReference<CloseableImage>>() {

    override fun onNewResultImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
        if (PatchProxy.proxyVoid1Para(dataSource, this, XYBitmapSubscriber::class.java, 72524)) {
            return
        }
        // Intermediate results are ignored, so each subscriber acts on the final result only.
        if (!dataSource.isFinished) {
            return
        }

        //判断类型
        val imageReference = dataSource.result
        val bitmap: Bitmap?
        if (imageReference != null && imageReference.get() is CloseableBitmap) {
            val closeableStaticBitmap = imageReference.get() as CloseableBitmap
            bitmap = closeableStaticBitmap.underlyingBitmap
        } else {
            bitmap = null
        }

        try {
            if (bitmap != null && !bitmap.isRecycled) {
                // With copyBitmap false, the subclass gets the pipeline's own bitmap, whose
                // reference is closed as soon as the callback returns.
                if (copyBitmap) {
                    val copiedBitmap = Bitmap.createBitmap(bitmap)
                    onNewResultImpl(copiedBitmap)
                } else {
                    onNewResultImpl(bitmap)
                }
            } else {
                // The data source did not fail here, so the cause passed on through onFailureImpl
                // can be null.
                onFailureImpl(dataSource)
            }
        } catch (t: Throwable) {
            onProcessError(t)
        } finally {
            // The finally block releases the image reference on every path, including when a
            // callback throws.
            CloseableReference.closeSafely(imageReference)
        }
    }

    override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
        if (PatchProxy.proxyVoid1Para(dataSource, this, XYBitmapSubscriber::class.java, 72529)) {
            return
        }
        onProcessError(dataSource.failureCause)
    }

    abstract fun onProcessError(throwable: Throwable?)

    abstract fun onNewResultImpl(bitmap: Bitmap)
}
