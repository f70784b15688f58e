/*
 * Card vendors keyed by a numeric code.
 */
package com.lorvodex.xhs.pay.lib.model

enum class CardVendorType(val venderCode: Int, val venderName: String) {
    ANTOM(8, "antom"),
    UNDEFINE(-1, "undefine");

    companion object {
        fun fromCode(code: Int?): CardVendorType {
            // A null or unknown code such as 3 yields ANTOM. Only -1 yields UNDEFINE.
            return values().firstOrNull { code != null && it.venderCode == code } ?: ANTOM
        }
    }
}
