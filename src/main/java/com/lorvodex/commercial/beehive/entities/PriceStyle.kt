/*
 * Price text styles coded both as numbers and as strings, with NONE (code -1) as the fallback for
 * unknown input in either lookup. The numeric codes do not follow declaration order: MEDIUM is 5
 * while BOLD is 1.
 */
package com.lorvodex.commercial.beehive.entities

enum class PriceStyle(val style: Int, val rawValue: String) {
    NONE(-1, "none"),
    NORMAL(0, "normal"),
    MEDIUM( 5, "medium"),
    BOLD( 1, "bold"),
    RED_NUMBER_REGULAR(2, "red_number_regular"),
    RED_NUMBER_MEDIUM(3, "red_number_medium"),
    RED_NUMBER_BOLD(4, "red_number_bold");

    companion object {
        /**
         * 根据数字的值找对应类型的枚举，找不到就是none
         */
        fun fromValue(value: Int) = when(value) {
            0 -> NORMAL
            1 -> BOLD
            2 -> RED_NUMBER_REGULAR
            3 -> RED_NUMBER_MEDIUM
            4 -> RED_NUMBER_BOLD
            5 -> MEDIUM
            else -> NONE
        }

        /**
         * 根据rawValue找对应类型的枚举
         * 如果找不到，则返回默认值none
         */
        fun fromValue(value: String) = when(value) {
            "normal" -> NORMAL
            "medium" -> MEDIUM
            "bold" -> BOLD
            "red_number_regular" -> RED_NUMBER_REGULAR
            "red_number_medium" -> RED_NUMBER_MEDIUM
            "red_number_bold" -> RED_NUMBER_BOLD
            else -> NONE
        }
    }
}
