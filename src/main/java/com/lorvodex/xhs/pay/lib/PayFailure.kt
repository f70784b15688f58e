package com.lorvodex.xhs.pay.lib

import com.lorvodex.xhs.pay.lib.utils.getString3

/**
 * 支付失败
 */
internal data class PayFailure(
    val stage: PayStage, //支付阶段
    val errCode: String, //支付错误码
    val errMessage: String, //错误信息
    override val toast: String = getString3(R.string.redpay_fail)
) : PaySdkEvent()
