/*
 * Holds one frame-rate monitoring record for a scene: frames counted over a duration, the refresh
 * rate, four leveled drop counts plus a total, run context, and details of the latest drop.
 */
package com.qualenex.common.apmtracker

/**
 * Only the first nine fields must be given; context fields default to "-", "UNKNOWN", true or
 * "STEADY", and latest-drop details to null or 0.
 */
data class FpsPayload(
    val scene: String,
    val frameCount: Long,
    val monitorDurationMs: Long,
    val refreshRate: Int,
    val dropLevel1Count: Int,
    val dropLevel2Count: Int,
    val dropLevel3Count: Int,
    val dropLevel4Count: Int,
    val dropCount: Int,
    val sceneStackPath: String = "-",
    val deviceLevel: String = "UNKNOWN",
    val processName: String = "-",
    val isForeground: Boolean = true,
    val launchStage: String = "STEADY",
    /** 最近一次掉帧的标签 */
    val lastDropLabel: String? = null,
    /** 最近一次掉帧的耗时（毫秒） */
    val lastDropCostMs: Long = 0,
    /** 最近一次掉帧的调用栈摘要 */
    val lastDropStack: String? = null,
    /** 最近一次掉帧的调用栈 key */
    val lastDropStackKey: Int = 0,
)
