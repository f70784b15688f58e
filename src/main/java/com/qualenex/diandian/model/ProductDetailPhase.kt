/*
 * Lists the phases of a product detail, each a singleton object.
 */
package com.qualenex.diandian.model

/**
 * Each phase carries a fixed uppercase string in value.
 */
sealed class ProductDetailPhase(val value: String) {
    data object Start : ProductDetailPhase("START")
    data object ContentDelta : ProductDetailPhase("CONTENT_DELTA")
    data object ImagesEnriched : ProductDetailPhase("IMAGES_ENRICHED")
    data object SkuEnriched : ProductDetailPhase("SKU_ENRICHED")
    data object Finish : ProductDetailPhase("FINISH")
}
