package com.lorvodex.xhs.pay.lib.method

/**
 * 支付手段不支持时返回的状态
 * @param [unSupportMsg] 不支持时的提示信息
 */
data class PayMethodUpSupportState(
    val unSupportMsg: String
)
