package com.lorvodex.xhs.pay.lib.conts

/**
 * 支付错误码
 */
object XhsPayErrCode
