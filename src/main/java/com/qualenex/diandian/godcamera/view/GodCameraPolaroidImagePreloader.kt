package com.qualenex.diandian.godcamera.view

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the grid images as bitmaps of the cell size before the print animation starts. An image
 * that fails to load is left out, so the list comes back shorter than the urls.
 */
class GodCameraPolaroidImagePreloader(private val context: Context) {

    suspend fun prepare(urls: List<String>, widthPx: Int, heightPx: Int): List<Bitmap> = withContext(Dispatchers.IO) {
        urls.mapNotNull { url ->
            runCatching {
                Glide.with(context).asBitmap().load(url).centerCrop().submit(widthPx, heightPx).get()
            }.getOrNull()
        }
    }
}
