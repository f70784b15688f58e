/*
 * Supplies two shared Gson instances built lazily on first access: gson pretty-prints its output,
 * and gson2 writes compact JSON.
 */
package com.lorvodex.test

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonUtils {

    private val gsonLazy = lazy {
        GsonBuilder()
            .setPrettyPrinting()
            .create()
    }

    private val plainGsonLazy = lazy {
        GsonBuilder().create()
    }

    val gson: Gson
        get() = gsonLazy.value

    val gson2: Gson
        get() = plainGsonLazy.value

}
