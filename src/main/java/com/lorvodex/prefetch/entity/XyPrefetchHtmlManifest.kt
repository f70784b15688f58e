/*
 * Gson maps the JSON key resLinkList into this list of strings, which starts empty.
 */
package com.lorvodex.prefetch.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class XyPrefetchHtmlManifest(
    @SerializedName("resLinkList")
    var resLinkList: List<String> = listOf()
)
