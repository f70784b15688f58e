/*
 * Immutable view state wrapping exactly one non-null GvGoodsCard2Datum.
 */
package com.qualenex.diandian.settlement.variants

import com.qualenex.diandian.settlement.variants.component.goods.variant2.GvGoodsCard2Datum

data class VariantCellingViewState(
    val goods: GvGoodsCard2Datum,
)
