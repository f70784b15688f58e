package com.lorvodex.xhs.pay.lib

import android.content.Context
import com.lorvodex.xhs.pay.lib.model.PayMethodType
import com.lorvodex.xhs.pay.lib.utils.PayUtils

// Stores whether the WeChat pay API can be used for the WEI_XIN_XY_HF method.
class SupportedPayAppCheck : () -> Unit {
    /**
     * Must be set before invoke(), or lateinit access throws.
     */
    lateinit var context: Context
    /**
     * Overwrites any earlier stored value on each call.
     */
    override fun invoke() {
        PaymentManager
            .payAppInstallState[PayMethodType.WEI_XIN_XY_HF.bridgeName] =
            PayUtils.isWxPayApiSupported(
                context
            )
    }
}
