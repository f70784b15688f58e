package com.lorvodex.xhs.pay.lib

import com.lorvodex.xhs.pay.lib.utils.getString3

/**
 * 支付取消
 */
internal data class PayCancel(
    override val toast: String = getString3(R.string.redpay_pay_cancel)
) : PaySdkEvent()
