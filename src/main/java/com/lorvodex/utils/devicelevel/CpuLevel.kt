package com.lorvodex.utils.devicelevel

/**
 * CPU等级映射
 * BEST                // 最强CPU
 * HIGH                // 次强CPU
 * MIDDLE                // 一般CPU
 * LOW                   // 垃圾CPU
 */
enum class CpuLevel(val value : Int) {
    /**
     * value ranks the levels, higher is stronger: LOW is 1 and BEST is 4.
     */
    BEST(4),
    HIGH(3),
    MIDDLE(2),
    LOW(1);
    /**
     * The lowercase labels do not depend on the constant names.
     */
    override fun toString() = when (this) {
        BEST -> "best"
        HIGH -> "high"
        MIDDLE -> "middle"
        LOW -> "low"
    }
}
