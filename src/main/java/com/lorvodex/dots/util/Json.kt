/*
 * Holds one default Gson instance, created lazily when it is first accessed.
 */
package com.lorvodex.dots.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder

internal object Json {
    private val gson by lazy { createGson() }

    private fun createGson(): Gson = GsonBuilder().create()
}
