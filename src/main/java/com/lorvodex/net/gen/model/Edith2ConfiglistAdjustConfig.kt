/*
 * Carries nine nullable values decoded from JSON, with numbers as BigDecimal and text as String;
 * each one defaults to null when its key is absent.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

/**
 * The generated adapter passes constructor arguments in exactly this declaration order.
 */
@JsonClass(generateAdapter = true)
data class Edith2ConfiglistAdjustConfig(
    @Json(name = "id")
    val id: BigDecimal? = null,

    @Json(name = "name")
    val name: String? = null,

    @Json(name = "weight")
    val weight: BigDecimal? = null,

    @Json(name = "icon_url")
    val iconUrl: String? = null,

    @Json(name = "resource_url")
    val resourceUrl: String? = null,

    @Json(name = "resource_md5")
    val resourceMd5: String? = null,

    @Json(name = "tier_sort")
    val tierSort: BigDecimal? = null,

    @Json(name = "min_value")
    val minValue: BigDecimal? = null,

    @Json(name = "max_value")
    val maxValue: BigDecimal? = null
)
