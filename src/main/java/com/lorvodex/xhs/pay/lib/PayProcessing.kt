package com.lorvodex.xhs.pay.lib

import com.lorvodex.xhs.pay.lib.utils.getString3

/**
 * 支付处理中
 */
internal data class PayProcessing(
    override val toast: String = getString3(R.string.redpay_waiting_result),
) : PaySdkEvent()
