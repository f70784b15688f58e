/*
 * A deprecated Gson-mapped config holding a header map, a cache time string and an optional
 * manifest, with every property private.
 */
package com.lorvodex.prefetch.entity

import com.google.gson.annotations.SerializedName

@Deprecated("")
data class XyPrefetchResCacheConfig(
    @SerializedName("resHeader")
    private var resHeader: HashMap<String, String> = hashMapOf(),
    @SerializedName("cacheTime")
    private var cacheTime: String = "",
    @SerializedName("manifest")
    private var manifest: XyPrefetchHtmlManifest? = null
)
