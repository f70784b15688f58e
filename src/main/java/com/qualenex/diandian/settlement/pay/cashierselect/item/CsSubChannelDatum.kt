package com.qualenex.diandian.settlement.pay.cashierselect.item

import com.qualenex.diandian.settlement.pay.entity.CashierPayMethod
import com.qualenex.diandian.settlement.pay.entity.CashierSubChannel

/**
 * 子渠道对象。
 *
 * @property payMethodInfo 父级的原始支付方式信息
 * @property subChannel 子渠道
 * @property isSelected 是否为选中子渠道
 */
data class CsSubChannelDatum(
    val payMethodInfo: CashierPayMethod,
    val subChannel: CashierSubChannel,
    val isSelected: Boolean,
)
