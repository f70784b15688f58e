/*
 * Text decoration with lookups by number or by string; the string lookup also accepts
 * "delete_line" and "under_line" as aliases, and any unmatched input yields NONE.
 */
package com.lorvodex.commercial.beehive.entities

enum class Decoration(val value: Int, val rawValue: String) {
    NONE(0, "none"),
    STRIKE_THROUGH(1, "strike_through"),
    UNDERLINE(2, "underline");

    companion object {
        /**
         * 根据数字的值找对应类型的枚举，找不到就是NONE
         */
        fun fromValue(value: Int) = when (value) {
            // The numeric lookup lists the codes directly instead of reading value, so a new
            // constant also needs a branch here.
            1 -> STRIKE_THROUGH
            2 -> UNDERLINE
            else -> NONE
        }

        /**
         * 根据rawValue找对应类型的枚举
         * 如果找不到，则返回默认值none
         */
        fun fromValue(rawValue: String) = when (rawValue) {
            "delete_line" -> STRIKE_THROUGH
            "under_line" -> UNDERLINE
            "strike_through" -> STRIKE_THROUGH
            "underline" -> UNDERLINE
            else -> NONE
        }
    }
}
