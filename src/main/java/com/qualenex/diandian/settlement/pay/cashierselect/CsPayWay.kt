/*
 * Wraps a cashier payment method with its optional sub-channel, installment plan, tags and JSON
 * extension data. It fulfils IPayWay by deriving type, channel and names from the wrapped method.
 */
package com.qualenex.diandian.settlement.pay.cashierselect

import com.google.gson.JsonElement
import com.qualenex.diandian.settlement.pay.entity.CashierInstallmentPlan
import com.qualenex.diandian.settlement.pay.entity.CashierPayMethod
import com.qualenex.diandian.settlement.pay.entity.CashierSubChannel
import com.qualenex.diandian.settlement.pay.entity.PaymentTag
import com.qualenex.diandian.settlement.pay.repo.inter.IPayWay
import com.lorvodex.xhs.pay.lib.model.PayMethodType

/**
 * 收银台的支付模型
 */
data class CsPayWay(
    val methodIndex: Int = 0,
    val isPreferenceMethod: Boolean = false,
    val globalExtendMap: JsonElement? = null,
    val method: CashierPayMethod,
    val methodPayExtendInfo: JsonElement? = null,
    val paySubChannel: CashierSubChannel? = null,
    val installmentPlan: CashierInstallmentPlan? = null,
    val tags: List<PaymentTag> = emptyList()
) : IPayWay {

    /**
     * Computed once on first access. A null paymentTypeCode is passed to fromCode as -1.
     */
    override val payMethodType: PayMethodType by lazy {
        PayMethodType.fromCode(method.paymentTypeCode ?: -1)
    }

    override val paymentChannel: String?
        get() = method.paymentChannel

    /**
     * Taken from the method's icon field, and empty when that is null.
     */
    override val payName: String
        get() = method.icon.orEmpty()

    /**
     * Joins the name list with spaces, so ["A","B"] becomes "A B". A null list gives an empty
     * string.
     */
    override fun methodName(): String {
        return method.name?.joinToString(" ").orEmpty()
    }
}
