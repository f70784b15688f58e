/*
 * Wraps a single required decimal value read from the JSON key "t".
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SyscoreSystemTime (

    @Json(name = "t")
    val t: java.math.BigDecimal

)
