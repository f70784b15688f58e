/*
 * Footer view state holding a nullable button list, so null and an empty list compare unequal.
 */
package com.qualenex.diandian.settlement.variants

import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean

data class VariantFooterButtonViewState(
    val buttons: List<GoodsVariantPopupBean.FooterButton>?
)
