/*
 * Holds one SKU entry of a product-detail JSON payload, which Gson maps from the snake_case keys
 * named in each @SerializedName. The guarantee and explain lists both hold ProductDetailFrameKv
 * items.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so Kotlin adds a no-argument constructor, and
 * any key missing from the JSON leaves its property null.
 */
data class ProductDetailFrameSku(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("sku_id")
    val skuId: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("image_url")
    val imageUrl: String? = null,
    @SerializedName("sales_count")
    val salesCount: Int? = null,
    @SerializedName("personal_price")
    val personalPrice: Double? = null,
    @SerializedName("purchasable")
    val purchasable: Boolean? = null,
    @SerializedName("deeplink")
    val deeplink: String? = null,
    @SerializedName("sell_guarantee_list")
    val sellGuaranteeList: List<ProductDetailFrameKv>? = null,
    @SerializedName("explain_info_list")
    val explainInfoList: List<ProductDetailFrameKv>? = null,
    @SerializedName("fulfillment_info")
    val fulfillmentInfo: String? = null
)
