package com.qualenex.diandian.settlement.pay.cashierselect.item

/**
 * 分期信息总对象
 */
data class CsInstallmentDatum(
    val plans: List<CsInstallmentPlanDatum>
)
