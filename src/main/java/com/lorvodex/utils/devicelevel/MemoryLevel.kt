/*
 * Ranks memory on the same 1 to 4 scale as LEVEL but has no unknown entry; toString gives
 * lowercase names.
 */
package com.lorvodex.utils.devicelevel

/**
 * 内存等级评分
 */
enum class MemoryLevel(val value: Int) {
    BEST(4),
    HIGH(3),
    MIDDLE(2),
    LOW(1);

    override fun toString(): String {
        return when (this) {
            BEST -> "best"
            HIGH -> "high"
            MIDDLE -> "middle"
            LOW -> "low"
        }
    }
}
