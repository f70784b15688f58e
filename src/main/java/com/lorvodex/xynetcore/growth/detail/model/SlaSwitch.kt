/*
 * Holds the monitoring settings with built-in defaults. SlaParserTool.parseSwitch fills them from
 * a JSON config, and SlaFileTool reads enableMmap on every file read and write.
 */
package com.lorvodex.xynetcore.growth.detail.model

class SlaSwitch {

    // 开关
    var enableSlaMonitor = false
    // 时间段粒度（ms）
    var timeRangeInterval = 60 * 1000L
    // 上报时间（ms）
    var reportInterval = 2 * 60 * 60 * 1000L // 2H
    // 时间间隔的容错值
    var timeRangeValidGap = (1.5 * timeRangeInterval).toLong()
    // 内存块大小
    var memorySize = 1 * 1024 * 1024L

    /**
     * When true, SlaFileTool reads and writes through MmapTool's mmap methods; otherwise it uses
     * plain IO.
     */
    var enableMmap = true

    override fun toString(): String {
        return "enableSlaMonitor = $enableSlaMonitor  |||  timeRangeInterval = $timeRangeInterval  |||  reportInterval = $reportInterval  ||| " +
                "timeRangeValidGap = $timeRangeValidGap memorySize = $memorySize  ||| enableMmap = $enableMmap"
    }

    companion object
}
