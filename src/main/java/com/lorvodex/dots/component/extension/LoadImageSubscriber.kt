/*
 * Receives a decoded bitmap from a Fresco data source and shows a copy of it in imageView on that
 * view's thread.
 */
package com.lorvodex.dots.component.extension

import android.graphics.Bitmap
import android.widget.ImageView
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage

class LoadImageSubscriber : BaseBitmapDataSubscriber() {

    /**
     * Must be set before the data source delivers a result, or reading it throws.
     */
    lateinit var imageView: ImageView

    override fun onNewResultImpl(bitmap: Bitmap?) {
        // Nothing to show without a bitmap.
        if (bitmap == null) return
        // Set the bitmap from the view's message queue.
        val view = imageView
        // The pipeline's bitmap is valid only during this call, so an immutable copy is posted
        // instead; a missing config falls back to ARGB_8888, and a failed copy shows nothing.
        val copy = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, false) ?: return
        view.post {
            view.setImageBitmap(copy)
        }
    }

    override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {

    }
}
