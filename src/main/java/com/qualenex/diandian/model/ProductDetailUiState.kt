/*
 * Holds what a product detail screen shows: title, images, text, source info by key, SKUs, a
 * streaming flag and an optional error.
 */
package com.qualenex.diandian.model

data class ProductDetailUiState(
    val id: String,
    val title: String,
    val images: List<ProductDetailImage>,
    val content: String,
    val sourceMap: Map<String, ProductDetailSourceInfo>,
    val skus: List<ProductDetailSku>,
    val isStreaming: Boolean,
    val error: ProductDetailErrorState? = null
) {
    companion object {
        /**
         * Blank fields with isStreaming true and no error, so a new detail starts as still
         * loading.
         */
        fun empty(detailId: String): ProductDetailUiState {
            return ProductDetailUiState(
                id = detailId,
                title = "",
                images = emptyList(),
                content = "",
                sourceMap = emptyMap(),
                skus = emptyList(),
                isStreaming = true
            )
        }
    }
}
