package com.qualenex.diandian.settlement.pay.cashierselect

/**
 * 收银台支付方式选中事件
 */
data class CsPayMethodClickEvent(
    val method: CashierSelectModel,
    val requestSelectState: Boolean
)
