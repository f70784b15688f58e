/*
 * Holds one IP with its region, operator and cloud vendor, all empty by default; @Keep preserves
 * the class through code shrinking.
 */
package com.lorvodex.skynet.predict

import androidx.annotation.Keep

@Keep
class GslbIpItem {
    var ip: String = ""
    var region: String = ""
    var operator: String = ""
    var cloudVendor: String = ""

    override fun toString(): String {
        return "SingleIpItem(ip='$ip', region='$region', operator='$operator', cloudCompany='$cloudVendor')"
    }
}
