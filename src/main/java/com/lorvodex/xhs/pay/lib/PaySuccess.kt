/*
 * Success event whose toast defaults to the redpay_success string resource, read through
 * getString3.
 */
package com.lorvodex.xhs.pay.lib

import com.lorvodex.xhs.pay.lib.utils.getString3

data class PaySuccess(
    override val toast: String = getString3(R.string.redpay_success),
) : PaySdkEvent()
