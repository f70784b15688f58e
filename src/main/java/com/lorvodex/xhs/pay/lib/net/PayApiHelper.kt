package com.lorvodex.xhs.pay.lib.net

import com.lorvodex.skynet.Skynet
import com.lorvodex.xhs.pay.lib.PaymentManager

import kotlin.jvm.JvmStatic

internal object PayApiHelper {
    @JvmStatic
    val payServices: PayServices
        // The retrofit client is read from the payment config on every call.
        get() = Skynet.getService(PaymentManager.config.retrofitName, PayServices::class.java)
}
