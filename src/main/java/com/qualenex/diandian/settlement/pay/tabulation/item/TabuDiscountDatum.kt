package com.qualenex.diandian.settlement.pay.tabulation.item

/**
 * 优惠
 */
data class TabuDiscountDatum(val tabuDiscount: TabuDiscount) : TabuDatum()
