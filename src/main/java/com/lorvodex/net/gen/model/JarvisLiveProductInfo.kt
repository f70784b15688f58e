package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

/**
 * 直播商品信息
 * @param productId 商品id
 * @param price 商品价格
 * @param subtitle 商品副标题
 * @param image 主图链接
 * @param priceDesc 商品的价格描述文案
 * @param type 商品类型
 * @param uiType 商品卡片的 UI 类型
 */
@JsonClass(generateAdapter = true)
data class JarvisLiveProductInfo (
    @Json(name = "product_id")
    val productId: String? = null,
    @Json(name = "price")
    val price: BigDecimal? = null,
    @Json(name = "subtitle")
    val subtitle: String? = null,
    @Json(name = "image")
    val image: String? = null,
    @Json(name = "price_desc")
    val priceDesc: String? = null,
    @Json(name = "type")
    val type: String? = null,
    @Json(name = "ui_type")
    val uiType: String? = null
): IJarvisLiveProductInfo
