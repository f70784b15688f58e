/*
 * Maps alignment between numeric codes, strings and enum values; both fromValue overloads search
 * values() linearly and fall back to BASELINE, so unknown input such as 7 or "top" never fails.
 */
package com.lorvodex.commercial.beehive.entities

enum class Alignment(val value: Int, val rawValue: String) {
    BASELINE(0, "baseline"),
    CENTER(1, "center");

    companion object {

        /**
         * 根据数字的值找对应类型的枚举
         * 如果找不到，则返回默认值baseline
         */
        fun fromValue(value: Int): Alignment = values().find { it.value == value } ?: BASELINE

        /**
         * 根据rawValue找对应类型的枚举
         * 如果找不到，则返回默认值baseline
         */
        fun fromValue(rawValue: String): Alignment = values().find { it.rawValue == rawValue } ?: BASELINE

    }
}
