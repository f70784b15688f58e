package com.qualenex.diandian.settlement.pay.cashierselect.item

import com.qualenex.diandian.settlement.pay.entity.CashierInstallmentPlan
import com.qualenex.diandian.settlement.pay.entity.CashierPayMethod

/**
 * 分期支付方式对象。
 *
 * @property payMethodInfo 分期支付方式
 * @property installmentPlan 分期期数方案
 * @property isSelected 是否被选中
 */
data class CsInstallmentPlanDatum(
    val payMethodInfo: CashierPayMethod,
    val installmentPlan: CashierInstallmentPlan,
    val isSelected: Boolean,
)
