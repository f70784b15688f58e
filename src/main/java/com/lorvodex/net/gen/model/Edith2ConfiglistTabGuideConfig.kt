/*
 * Holds one tab guide config read from JSON: a nullable id, type and materials array, each
 * defaulting to null when its key is absent.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class Edith2ConfiglistTabGuideConfig(
    @Json(name = "id")
    val id: BigDecimal? = null,
    @Json(name = "type")
    val type: BigDecimal? = null,
    @Json(name = "materials")
    val materials: Array<Edith2TabGuideMaterial>? = null,
)
