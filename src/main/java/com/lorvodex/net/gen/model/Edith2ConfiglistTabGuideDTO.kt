/*
 * Holds one tab guide entry: its id, name, weight, page type, show position, only-once flag and
 * nested tab guide configs. All of these are nullable and default to null, so missing JSON keys
 * leave them unset.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class Edith2ConfiglistTabGuideDTO(
    @Json(name = "id")
    val id: BigDecimal? = null,
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "weight")
    val weight: BigDecimal? = null,
    @Json(name = "page_type")
    val pageType: BigDecimal? = null,
    @Json(name = "show_position")
    val showPosition: BigDecimal? = null,
    @Json(name = "only_once")
    val onlyOnce: Boolean? = null,
    @Json(name = "tab_guide_configs")
    val tabGuideConfigs: Array<Edith2ConfiglistTabGuideConfig>? = null,
)
