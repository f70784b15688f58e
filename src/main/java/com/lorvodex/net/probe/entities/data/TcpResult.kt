/*
 * Holds a TCP probe's outcome, with per-target timing text in detail.
 */
package com.lorvodex.net.probe.entities.data

import android.text.TextUtils

data class TcpResult (
        var ip_list: String = "",
        var resolve_type: String = "",
        var detail: MutableMap<String, String> = mutableMapOf(),
        override var error_msg: String = ""
) : Result() {

    /**
     * Passes when some entry's text before "ms" is digits only and above zero: "23 ms" gives 23
     * and passes, while "0 ms" or "1.5ms" does not.
     */
    override fun isOk(): Boolean {

        detail.forEach { entry ->
            val idx = entry.value.indexOf("ms")
            if (idx > 0) {
                val cost = entry.value.substring(0, idx).trim()
                if (TextUtils.isDigitsOnly(cost) && cost.toInt() > 0) {
                    return true
                }
            }
        }

        return false
    }
}
