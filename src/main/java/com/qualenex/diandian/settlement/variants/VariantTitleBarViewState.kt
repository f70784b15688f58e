/*
 * Title bar view state pairing an optional VariantServiceV2 with a non-null default title string.
 */
package com.qualenex.diandian.settlement.variants

import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean

data class VariantTitleBarViewState(
    val variantServiceV2: GoodsVariantPopupBean.VariantServiceV2?,
    val defaultTitle: String,
)
