package com.lorvodex.utils.devicelevel

/**
 * 设备等级
 *
 * @param level - Device Level
 * @param cpuName - CPU Name
 * @param memorySize - Memory Size
 * @param cpuCoreNum - Cpu Core Num
 * @param cpuMaxHz  - Cpu Max Hz
 */
data class DeviceLevelInfo(
    val level: LEVEL,
    val cpuName: String,
    val memorySize: String,
    val cpuCoreNum: String,
    val cpuMaxHz: String,
    var networkWidth: Double = 0.0,
    var networkLevel: String = "",
    var deviceLevelV2: Int = 0,
    val deviceScore: Float = 0F
)
