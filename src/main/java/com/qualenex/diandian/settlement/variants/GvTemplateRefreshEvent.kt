/*
 * Immutable event value pairing a RefreshType with an optional data list, optional celling state
 * and optional last selected template.
 */
package com.qualenex.diandian.settlement.variants

import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean

data class GvTemplateRefreshEvent(
    val refreshFrom: RefreshType,
    val dataList: List<Any>?,
    val cellingState: VariantCellingViewState?,

    val lastSelectedTemplate: GoodsVariantPopupBean.TemplateData?,
)
