package com.qualenex.diandian.settlement.pay.cashierselect.item

import com.qualenex.diandian.settlement.pay.entity.CashierPayMethod

/**
 * 支付方式对象。
 *
 * @property payMethodInfo 原始支付方式信息
 * @property isSelected 是否为选中支付方式
 */
data class CsPayMethodDatum(
    val payMethodInfo: CashierPayMethod,
    val isSelected: Boolean,
)
