package com.qualenex.diandian.nordador.errorreport

import android.graphics.Bitmap
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Passes bitmaps between components under random UUID keys. takeBitmap removes the entry, so each
 * key yields its bitmap at most once, and entries that are never taken stay in the map.
 */
object DotsCorrectionScreenshotStore {

    private val bitmaps = ConcurrentHashMap<String, Bitmap>()

    fun saveBitmap(bitmap: Bitmap): String {
        val key = UUID.randomUUID().toString()
        bitmaps[key] = bitmap
        return key
    }

    fun takeBitmap(key: String): Bitmap? {
        return bitmaps.remove(key)
    }
}
