package com.qualenex.diandian.settlement.pay.tabulation.item

/**
 * 费项
 */
data class TabuFeeDatum(val tabuFee: TabuFee) : TabuDatum()
