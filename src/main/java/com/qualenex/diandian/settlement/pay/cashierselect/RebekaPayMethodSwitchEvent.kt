package com.qualenex.diandian.settlement.pay.cashierselect

import com.qualenex.diandian.settlement.pay.repo.inter.IPayWay

/**
 * 换支付方式总事件。
 *
 * @property sessionId 支付会话 id
 * @property originalPayMethodUk 切换前的支付方式
 * @property payWay 切换后的支付方式
 */
data class RebekaPayMethodSwitchEvent(
    val sessionId: String,
    val originalPayMethodUk: String,

    val payWay: IPayWay,
)
