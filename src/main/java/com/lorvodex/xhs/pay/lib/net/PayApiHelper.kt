package com.lorvodex.xhs.pay.lib.net

import com.lorvodex.skynet.Skynet
import com.lorvodex.xhs.pay.lib.PaymentManager

import kotlin.jvm.JvmStatic

internal object PayApiHelper {
    @JvmStatic
    fun getPayServices(): PayServices {
        // The base URL is read from the payment config on every call.
        return Skynet.withBaseUrl(PaymentManager.config.baseUrl()).create(PayServices::class.java)
    }
}
