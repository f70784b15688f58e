/*
 * Splits an extra-data string into an order id and a description, then formats both through string
 * resources, with the description shown in a green foreground color. Parsing happens once, in the
 * constructor, and the build methods only read the two stored fields. When the input does not hold
 * exactly two parts, an empty id and a default order text are used.
 */
package com.lorvodex.xhs.pay.lib.method.wx

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.core.content.res.ResourcesCompat
import com.lorvodex.xhs.pay.lib.R

class PayInfoParser(private val context: Context, extData: String?) {


    private val orderId: String
    private val info: String


    /**
     * Exactly two parts are required. For example, "A1,Shoes" gives id A1 and info Shoes, while
     * null, "A1" or "A1,Shoes,Red" fall back to the defaults.
     */
    init {
        val pay = splitExtData(extData)
        if (pay != null && pay.size == 2) {
            orderId = pay[0]
            info = pay[1]
        } else {
            orderId = ""
            info = context.getString(R.string.redpay_redorder)
        }
    }

    fun buildOrderIdText(): String {
        return context.getString(R.string.redpay_order_id_str, orderId)
    }

    fun buildInfoSpan(): SpannableString {
        val info: String = context.getString(R.string.redpay_o_info_str, this.info)
        val sInfo = SpannableString(info)

        // The span begins at the prefix's length, so it covers the description only if the
        // formatted string places it directly after that prefix.
        val start = context.getString(R.string.redpay_info_str_start).length

        val span = ForegroundColorSpan(
            ResourcesCompat.getColor(
                context.resources,
                R.color.redpay_green_color,
                null
            )
        )
        sInfo.setSpan(
            span,
            start,
            start + this.info.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return sInfo
    }


    /**
     * Trailing empty pieces are dropped, so "A1," yields one part and leads to the fallback.
     */
    fun splitExtData(extData: String?): Array<String>? {
        return if (extData != null) extData.split(",".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray() else null
    }
}
