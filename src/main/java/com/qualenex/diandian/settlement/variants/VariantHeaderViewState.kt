/*
 * Header view state with nullable header info and stock status alongside a required, non-null
 * goods id string.
 */
package com.qualenex.diandian.settlement.variants

import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean

data class VariantHeaderViewState(
    val headerInfo: GoodsVariantPopupBean.HeaderCommunity?,
    val goodsId: String,
    val stockStatus: Int?
)
