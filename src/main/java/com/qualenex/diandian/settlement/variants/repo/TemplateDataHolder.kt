/*
 * Bundles a spec option group key with its template and options, and pairs the key with a stock
 * status read from the template.
 */
package com.qualenex.diandian.settlement.variants.repo

import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean

data class TemplateDataHolder(
    val specOptionGroupKey: String,
    val template: GoodsVariantPopupBean.TemplateData,
    val specOptionGroup: List<SpecOption>
) {
    /**
     * Computed once, on the first read of templateStockStatus, and reused after that.
     */
    private val stockStatus by lazy {
        TemplateStockStatus(
            specOptionGroupKey,
            StockStatus.fromValue(template.contentE1.stockStatus)
        )
    }

    val templateStockStatus: TemplateStockStatus
        get() {
            return stockStatus
        }
}
