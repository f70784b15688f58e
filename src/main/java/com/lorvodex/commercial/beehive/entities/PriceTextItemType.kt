/*
 * Tags each piece of a price text with the group string it belongs to, and turns a group string
 * back into every piece that shares it.
 */
package com.lorvodex.commercial.beehive.entities

import com.lorvodex.robust.PatchProxy

enum class PriceTextItemType(val type: String) {
    SYMBOL("primary_price"),
    INT_PART("primary_price"),
    DECI_PART("primary_price"),
    SEC_SYMBOL("secondary_price"),
    SECONDARY("secondary_price"),
    FOREIGN("foreign_price"),
    PREFIX("prefix"),
    SUFFIX("suffix");

    companion object {
        /**
         * Returns every constant whose type equals value, in declaration order, so "primary_price"
         * gives SYMBOL, INT_PART and DECI_PART, and an unknown value gives an empty list.
         */
        fun fromValue(value: String): List<PriceTextItemType> {
            val proxyResult = PatchProxy.proxy1Para(value, this, Companion::class.java, 599)
            if (proxyResult.isSupported) {
                return proxyResult.result as List<PriceTextItemType>
            }
            val result = ArrayList<PriceTextItemType>()
            for (type in PriceTextItemType.values()) {
                if (type.type == value) {
                    result.add(type)
                }
            }
            return result
        }
    }
}
