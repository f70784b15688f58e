/*
 * Shares one lazily created Gson instance across the module's internal code.
 */
package com.lorvodex.dots.util

import com.google.gson.Gson

internal object DotsGson {
    private val gsonLazy by lazy { Gson() }

    val gson: Gson
        get() {
            return gsonLazy
        }

}
