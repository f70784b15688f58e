package com.lorvodex.blade.services.handedness

/**
 * 使用手类型
 */
enum class HandednessType {
    /**
     * 单手操作：使用左手
     */
    LEFT_HAND,

    /**
     * 单手操作：使用右手
     */
    RIGHT_HAND,

    /**
     * 无法判断
     */
    UNKNOWN
}
