/*
 * Wraps a decoded Bitmap with the ImageRequest and optional DataSource that produced it, so one
 * close() releases both.
 */
package com.meltezo.bitmap_utils.model

import android.graphics.Bitmap
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.meltezo.bitmap_utils.XhsBitmapUtils
import java.io.Closeable

class CloseableBitmap(
    val bitmap: Bitmap,
    val request: ImageRequest,
    val dataSource: DataSource<CloseableReference<CloseableImage>>?
): Closeable {

    override fun close() {
        // Null when no DataSource was kept; the ?. call then skips to the cache step, which runs
        // either way.
        dataSource?.close()
        XhsBitmapUtils.evictMemoryCacheEntry(request)
    }

}
