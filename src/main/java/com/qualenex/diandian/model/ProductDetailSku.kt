/*
 * Holds one SKU of a product detail as an immutable value.
 */
package com.qualenex.diandian.model

/**
 * Only id, skuId and name are required; by default a SKU has zero price and sales and is not
 * purchasable.
 */
data class ProductDetailSku(
    val id: String,
    val skuId: String,
    val name: String,
    val imageUrl: String? = null,
    val salesCount: Int = 0,
    val personalPrice: Double = 0.0,
    val purchasable: Boolean = false,
    val deeplink: String? = null,
    val sellGuaranteeList: List<ProductDetailKv> = emptyList(),
    val explainInfoList: List<ProductDetailKv> = emptyList(),
    val fulfillmentInfo: String? = null
)
