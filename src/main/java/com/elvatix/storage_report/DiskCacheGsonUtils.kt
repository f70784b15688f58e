/*
 * Provides two shared Gson instances, one compact and one pretty-printed, both with HTML escaping
 * turned off and each built only on first use.
 */
package com.elvatix.storage_report

import com.google.gson.GsonBuilder

object DiskCacheGsonUtils {
    private val gsonLazy = lazy {
        GsonBuilder().disableHtmlEscaping().create()
    }

    val gson by gsonLazy

    private val gsonPrettyLazy = lazy {
        GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()
    }

    val gsonPretty by gsonPrettyLazy
}
