/*
 * Downgrade levels, from unknown and normal through warning and critical to complete.
 */
package com.lorvodex.thread_lib.config

enum class DowngradeWaterLevel {
    WATER_LEVEL_UNKNOWN,
    WATER_LEVEL_NORMAL, //正常状态
    WATER_LEVEL_WARNING, //预降级
    WATER_LEVEL_CRITICAL,
    WATER_LEVEL_COMPLETE; //全降级

}
