package com.qualenex.diandian.settlement.pay.cashierselect

import com.qualenex.diandian.settlement.pay.entity.CashierInstallmentPlan
import com.qualenex.diandian.settlement.pay.entity.CashierPayMethod
import com.qualenex.diandian.settlement.pay.entity.CashierSubChannel

/**
 * @Describe 收银台选择列表的数据模型
 */
sealed class CashierSelectModel(val selected: Boolean = false) {

    /**
     * @Describe 支付方式
     */
    data class CsPayMethod(
        val payMethodInfo: CashierPayMethod,  //支付方式
        val isSelected: Boolean               //是否选中
    ): CashierSelectModel()

    /**
     * @Describe 营销子渠道
     */
    data class CsMarketingSubChannel(
        val payMethodInfo: CashierPayMethod,  //支付方式
        val subChannel: CashierSubChannel,    // 分期子渠道
        val isSelected: Boolean               //是否选中
    ): CashierSelectModel()

    /**
     * @Describe 分期计划
     */
    data class CsInstallmentPlan(
        val payMethodInfo: CashierPayMethod,     //支付方式
        val installmentPlan: CashierInstallmentPlan,  // 分期计划
        val isSelected: Boolean                  //是否选中
    ): CashierSelectModel()
}
