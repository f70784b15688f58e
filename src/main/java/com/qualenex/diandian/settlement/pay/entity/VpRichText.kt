/*
 * Gson model for rich text made of an alignment, text blocks, a symbol and a price.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

/**
 * The JSON key is contents while the property is content, and every field is nullable.
 */
data class VpRichText(
    @SerializedName("gravity")
    val gravity: String? = null,
    @SerializedName("contents")
    val content: List<TextBlockDesc>? = null,
    @SerializedName("symbol")
    val symbol: String? = null,
    @SerializedName("price")
    val price: String? = null,
)
