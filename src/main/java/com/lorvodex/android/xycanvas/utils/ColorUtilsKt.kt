/*
 * Adds String extensions that parse colors with Color.parseColor and memoize results in a shared
 * 200-entry LruCache keyed by the raw string. A failure is logged and yields null, and toColor
 * substitutes the caller's default.
 */
@file:JvmName("ColorUtilsKt")

package com.lorvodex.android.xycanvas.utils

import android.graphics.Color
import android.util.LruCache
import androidx.annotation.ColorInt
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger

val colorCache = LruCache<String, Int>(200)

@ColorInt
@TryCatchReviewed
fun String.toColorOrNull(): Int? {
    // An empty string returns null without logging or touching the cache.
    if (isEmpty()) return null
    return try {
        colorCache[this] ?: Color.parseColor(this).also {
            colorCache.put(this, it)
        }
    } catch (e: Throwable) {
        Logger.logError("ColorUtils") { "warning!!! colorVal is invalid $this" }
        null
    }
}


@ColorInt
fun String.toColor(default: Int): Int = this.toColorOrNull() ?: default
