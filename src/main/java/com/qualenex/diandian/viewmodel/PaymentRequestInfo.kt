package com.qualenex.diandian.viewmodel

/**
 * 支付请求的数据类
 * @property cardId 卡片ID
 * @property orderId 订单ID
 * @property methodTypeCode 支付类型码
 * @property paymentChannel 支付渠道
 * @property cashierDataJson 收银台数据JSON
 */
data class PaymentRequestInfo(
    val cardId: String,
    val orderId: String,
    val methodTypeCode: Int,
    val paymentChannel: String,
    val cashierDataJson: String
)
