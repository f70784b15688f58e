/*
 * Five priorities run from lowest to highest. fromValue maps 1 to 5 onto them in order, and any
 * other number falls back to NORMAL.
 */
package com.lorvodex.thread_lib.model

/**
 * 任务的优先级定义，只定义了5级
 */
enum class XYTaskPriority {
    /**
     * 额外低的优先级
     */
    EXTRA_LOW,

    /**
     * 低于 默认的优先级
     */
    LOW,

    /**
     * 默认的优先级
     */
    NORMAL,

    /**
     * 高于 默认的优先级
     */
    HIGH,

    /**
     * 额外高的优先级
     */
    EXTRA_HIGH;

    companion object {

        fun fromValue(priority: Int): XYTaskPriority = when (priority) {
            1 -> EXTRA_LOW
            2 -> LOW
            3 -> NORMAL
            4 -> HIGH
            5 -> EXTRA_HIGH
            else -> NORMAL
        }

    }
}
