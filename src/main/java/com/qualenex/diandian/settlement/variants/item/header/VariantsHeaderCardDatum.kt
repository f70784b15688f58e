/*
 * Pairs a SKU id with the goods card datum shown in the variants header.
 */
package com.qualenex.diandian.settlement.variants.item.header

import com.qualenex.diandian.settlement.variants.component.goods.variant2.GvGoodsCard2Datum

data class VariantsHeaderCardDatum(
  val skuId: String,
  val goods: GvGoodsCard2Datum,
)
