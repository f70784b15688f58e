/*
 * Maps a measured value to a WaterLevel by comparing it with configurable cut points.
 */
package com.lorvodex.scalpel

abstract class WarningThreshold(

    // 一级正常范围
    open var normalLevel: Float = 0f,

    // 二级风险范围
    open var lowLevel: Float = 0f,

    // 三级告警范围
    open var criticalLevel: Float = 0f,

    open var completeLevel: Float = 0f
) {

    /**
     * Checks run top down with inclusive bounds: with lowLevel 100, criticalLevel 200 and
     * completeLevel 300, 200 maps to CRITICAL and 99 to NORMAL.
     */
    open fun levelFor(threshold: Float): WaterLevel {
        return when {
            threshold >= completeLevel -> WaterLevel.WATER_LEVEL_COMPLETE

            threshold >= criticalLevel -> WaterLevel.WATER_LEVEL_CRITICAL

            threshold >= lowLevel -> WaterLevel.WATER_LEVEL_WARNING

            else -> WaterLevel.WATER_LEVEL_NORMAL
        }
    }
}
