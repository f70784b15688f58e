/*
 * Describes one filter entry decoded from JSON by Moshi; most keys are snake_case, while
 * maxStrength keeps its camelCase key.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

/**
 * Every property is nullable and defaults to null, so a key missing from the JSON leaves that
 * property null instead of failing the generated adapter.
 */
@JsonClass(generateAdapter = true)
data class JarvisCapaFilterDTO(
    @Json(name = "id")
    val id: String? = null,
    @Json(name = "cn_name")
    val cnName: String? = null,
    @Json(name = "en_name")
    val enName: String? = null,
    @Json(name = "icon_url")
    val iconUrl: String? = null,
    @Json(name = "filter_url")
    val filterUrl: String? = null,
    @Json(name = "md5")
    val md5: String? = null,
    @Json(name = "strength")
    val strength: BigDecimal? = null,
    @Json(name = "maxStrength")
    val maxStrength: BigDecimal? = null,
    @Json(name = "corner_icon")
    val cornerIcon: String? = null,
    @Json(name = "source_type")
    val sourceType: Int? = null
)
