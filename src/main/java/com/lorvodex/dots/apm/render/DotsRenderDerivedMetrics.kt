package com.lorvodex.dots.apm.render

/**
 * 派生度量：均速（输出字符数/秒、气泡高度 dp/秒）
 */
data class DotsRenderDerivedMetrics(
    /** 输出均速（字符/秒） */
    val averageOutputCharsPerSecond: Float,

    /** 气泡均速（dp/秒） */
    val averageBubbleHeightDpPerSecond: Float
)
