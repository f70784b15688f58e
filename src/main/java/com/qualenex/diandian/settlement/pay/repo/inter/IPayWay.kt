/*
 * Declares what each payment option exposes: a PayMethodType, a name string, an optional channel
 * and methodName().
 */
package com.qualenex.diandian.settlement.pay.repo.inter

import com.lorvodex.xhs.pay.lib.model.PayMethodType

interface IPayWay {
    val payMethodType: PayMethodType

    val payName: String

    val paymentChannel: String?

    fun methodName(): String
}
