/*
 * Hands out one lazily created Gson shared across callers, or a new Gson on each request.
 */
package com.lorvodex.xyspark.utils

import com.google.gson.Gson

object XYSparkGsonProvider {

    private val gsonLazy = lazy { Gson() }

    @JvmOverloads
    fun getGson(shared: Boolean = true): Gson = if (shared) sharedGson else Gson()

    val sharedGson: Gson
        get() = gsonLazy.value
}
