/*
 * Returns the wxAppId from PaymentManager's config, read again on every access, as the payment
 * channel.
 */
package com.lorvodex.xhs.pay.lib.conts

import com.lorvodex.xhs.pay.lib.PaymentManager

/**
 *
 * 支付中通用常量
 *
 */
object PayConstants {

    val channel: String
        get() = PaymentManager.config.wxAppId
}
