package com.qualenex.diandian.settlement.pay.tabulation.item

/**
 * 统计项 - 应付费
 */
sealed class TabuFee {

    // 应付费项(运费-配送费)
    data class TabuDeliverableFee(
        val name: String,
        val shippingFee: String,
        val tabuDisableMsg: String = "",
    ) : TabuFee()
    // 税费
    data class TabuTaxFee(val name: String, val taxFee: String) : TabuFee()

}
