/*
 * Ranks a device's score from LOW (1) up to BEST (4), with UN_KNOW (-1) when no rank applies;
 * toString gives lowercase names.
 */
package com.lorvodex.utils.devicelevel

/**
 * 设备等级评分
* */
enum class LEVEL(var value: Int) {
    BEST(4),
    HIGH(3),
    MIDDLE(2),
    LOW(1),
    UN_KNOW(-1);

    override fun toString(): String {
        return when (this) {
            BEST -> "best"
            HIGH -> "high"
            MIDDLE -> "middle"
            LOW -> "low"
            else -> "un_know"
        }
    }

    companion object
}
