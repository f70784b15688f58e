/*
 * Gson model of a promotion applied at checkout. Every field is nullable and defaults to null, so
 * a JSON key that is absent leaves its field null.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class PromotionCheckoutInfo(
    @SerializedName(value = "promotionId", alternate = ["promotion_id"]) val promotionId: String? = null,
    @SerializedName(value = "sellerId", alternate = ["seller_id"]) val sellerId: String? = null,
    @SerializedName(value = "sellerName", alternate = ["seller_name"]) val sellerName: String? = null,
    @SerializedName(value = "skuIds", alternate = ["sku_ids"]) val skuIds: List<String>? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("discount") val discount: Float? = null,
    @SerializedName("type") val type: Int? = null,
    @SerializedName("source") val source: Int? = null,
)
