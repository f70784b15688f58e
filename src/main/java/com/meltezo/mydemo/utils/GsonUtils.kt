/*
 * Holds two lazily built shared Gson instances: gson pretty-prints its output, gson2 keeps Gson's
 * default compact settings.
 */
package com.meltezo.mydemo.utils

import com.google.gson.GsonBuilder

object GsonUtils {

    val gson by lazy {
        GsonBuilder()
            .setPrettyPrinting()
            .create()
    }

    val gson2 by lazy {
        GsonBuilder()
            .create()
    }
}
