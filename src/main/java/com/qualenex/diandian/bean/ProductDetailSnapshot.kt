package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

/**
 * The product detail carried by an enrichment or finish frame; absent keys stay null and keep the
 * UI state's current values.
 */
data class ProductDetailSnapshot(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("content")
    val content: String? = null,
    @SerializedName("images")
    val images: List<ProductDetailFrameImage>? = null,
    @SerializedName("skus")
    val skus: List<ProductDetailFrameSku>? = null,
    @SerializedName("sourceMap")
    val sourceMap: Map<String, ProductDetailFrameSource>? = null
)
