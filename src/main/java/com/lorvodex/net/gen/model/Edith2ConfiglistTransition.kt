/*
 * Holds one transition entry read from JSON, with snake_case keys mapped to camelCase properties.
 * Every property is nullable and defaults to null, so any key may be missing. Numbers are kept as
 * BigDecimal. The @JsonClass annotation makes Moshi use the generated
 * Edith2ConfiglistTransitionJsonAdapter instead of reflection.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class Edith2ConfiglistTransition (

    @Json(name = "id")
    val id: java.math.BigDecimal? = null,

    @Json(name = "name")
    val name: kotlin.String? = null,

    @Json(name = "resource_url")
    val resourceUrl: kotlin.String? = null,

    @Json(name = "order_idx")
    val orderIdx: java.math.BigDecimal? = null,

    @Json(name = "duration")
    val duration: java.math.BigDecimal? = null,

    @Json(name = "resource_md5")
    val resourceMd5: kotlin.String? = null,

    @Json(name = "icon_url")
    val iconUrl: kotlin.String? = null,

    @Json(name = "rmms_id")
    val rmmsId: java.math.BigDecimal? = null,

    @Json(name = "cost_duration")
    val costDuration: kotlin.Boolean? = null,

    @Json(name = "ability")
    val ability: java.math.BigDecimal? = null,

    @Json(name = "category_id")
    val categoryId: java.math.BigDecimal? = null

)
