/*
 * Holds the live-tab settings read from JSON; every property is nullable and defaults to null, so
 * an empty object yields all three null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class JarvisCapaCapaBusinessConfigLiveTabConfig(
    @Json(name = "show_corner")
    val showCorner: Boolean? = null, // 是否展示角标
    @Json(name = "corner_remark")
    val cornerRemark: String? = null, // 角标文案
    @Json(name = "remark_id")
    val remarkId: BigDecimal? = null
)
