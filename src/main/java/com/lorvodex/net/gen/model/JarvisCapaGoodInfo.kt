package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * @param uiType ui type
 */
@JsonClass(generateAdapter = true)
data class JarvisCapaGoodInfo (

    @Json(name = "product_id")
    val productId: kotlin.String? = null,

    @Json(name = "id")
    val id: kotlin.String? = null,

    @Json(name = "package_id")
    val packageId: kotlin.String? = null,

    @Json(name = "price")
    val price: java.math.BigDecimal? = null,

    @Json(name = "subtitle")
    val subtitle: kotlin.String? = null,

    @Json(name = "image")
    val image: kotlin.String? = null,

    @Json(name = "price_desc")
    val priceDesc: kotlin.String? = null,

    @Json(name = "type")
    val type: kotlin.String? = null,

    /* ui type */
    @Json(name = "ui_type")
    val uiType: kotlin.String? = null
)
