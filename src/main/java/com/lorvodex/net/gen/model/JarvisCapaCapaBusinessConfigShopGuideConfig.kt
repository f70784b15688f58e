/*
 * Holds a shop guide setting read from JSON: a BigDecimal value plus a title and a link, each null
 * when its key is missing.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class JarvisCapaCapaBusinessConfigShopGuideConfig (

    @Json(name = "shop_guide")
    val shopGuide: BigDecimal? = null,

    @Json(name = "shop_guide_title")
    val shopGuideTitle: kotlin.String? = null,

    @Json(name = "shop_guide_link")
    val shopGuideLink: kotlin.String? = null

)
