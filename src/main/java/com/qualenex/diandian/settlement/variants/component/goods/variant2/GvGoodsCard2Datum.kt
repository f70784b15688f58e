/*
 * Bundles a goods card, its spec-selection flag and optional lowest prices, which the card view
 * prefers until the spec is fully selected.
 */
package com.qualenex.diandian.settlement.variants.component.goods.variant2

import com.qualenex.diandian.settlement.pay.entity.TradePriceMode
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean

data class GvGoodsCard2Datum(
    val goodsCard: GoodsVariantPopupBean.VariantGoodsCard, // 商品内容
    val specFullSelect: Boolean, // 规格是否已完全选中
    val lowestPrices: List<TradePriceMode>?, // 已选规格轮播最低价价格列表
)
