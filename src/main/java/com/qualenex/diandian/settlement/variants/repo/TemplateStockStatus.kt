/*
 * Pairs a spec option group key with its stock status.
 */
package com.qualenex.diandian.settlement.variants.repo

data class TemplateStockStatus(
    val specOptionGroupKey: String,
    val stockStatus: StockStatus
)
