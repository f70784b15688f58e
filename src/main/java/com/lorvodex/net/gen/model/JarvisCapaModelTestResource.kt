/*
 * Holds four optional fields, each defaulting to null, which the generated adapter maps to the
 * JSON keys key, md5, type and url.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class JarvisCapaModelTestResource(
    @Json(name = "key")
    val key: String? = null,

    @Json(name = "md5")
    val md5: String? = null,

    @Json(name = "type")
    val type: BigDecimal? = null,

    @Json(name = "url")
    val url: String? = null
)
