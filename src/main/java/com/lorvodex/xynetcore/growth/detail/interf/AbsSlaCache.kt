/*
 * Keeps an in-memory list of availability time ranges for one prefix, plus the range currently
 * open. updateTimeRange opens a range or appends a check point to it, and closeTimeRange ends it.
 * isHeartBeatValid uses the age of the last check point to decide whether the open range may
 * continue. The list is loaded from and written to files through SlaFileTool, reversed on write
 * and report. It is reloaded when the current time maps to a different file path than the last
 * range's start. Subclasses supply only the prefix and the service.
 */
package com.lorvodex.xynetcore.growth.detail.interf

import android.text.TextUtils
import com.lorvodex.xynetcore.growth.detail.SlaConfig
import com.lorvodex.xynetcore.growth.detail.constant.SlaPreFix
import com.lorvodex.xynetcore.growth.detail.model.SlaTimeRange
import com.lorvodex.xynetcore.growth.detail.tool.SlaFileTool
import com.lorvodex.xynetcore.growth.detail.tool.SlaLogTool
import com.lorvodex.xynetcore.growth.detail.tool.SlaTool
import java.util.concurrent.CopyOnWriteArrayList

abstract class AbsSlaCache(val slaService: ISlaService) {

    /**
     * Copy-on-write, so readers on other threads can iterate while ranges are added. Ranges opened
     * by updateTimeRange are appended at the end.
     */
    protected val timeRanges = CopyOnWriteArrayList<SlaTimeRange>()
    /**
     * The open range is the same object that sits in timeRanges, so changing it changes the listed
     * entry in place.
     */
    protected var currentRange: SlaTimeRange? = null

    fun closeTimeRange(
        what: Int, needLastCheckPoint: Boolean
    ): Boolean {
        var validCloseTimeRage = false
        // With a check point and an open range, the range gets an end time and a closing label,
        // and true is returned. Otherwise the range is just dropped and false is returned, leaving
        // its last end time unchanged.
        if (needLastCheckPoint) {
            currentRange?.let {
                val currentTimeStamp = System.currentTimeMillis()
                it.endTimeStamp = currentTimeStamp
                val checkPoint = SlaTimeRange.SlaCheckPoint(
                    timeStamp = currentTimeStamp,
                    type = slaService.getAppLifeCycle(),
                    msg = slaService.getCheckPointLabel(true, what)
                )
                it.checkPoints.add(checkPoint)
                currentRange = null
                validCloseTimeRage = true
            }
        } else {
            currentRange = null
        }
        SlaLogTool.logInfo(prefix, "closeTimeRange validCloseTimeRage = $validCloseTimeRage")
        return validCloseTimeRage
    }

    /**
     * 当前范围已存在事件，且事件间隔规定范围内 >> true
     * */
    fun isHeartBeatValid(): Boolean {
        // No open range, or one without check points, counts as valid, which lets the first tick
        // open a range.
        return if (currentRange?.checkPoints.isNullOrEmpty()) {
            true
        } else {
            val currentTimeStamp = System.currentTimeMillis()
            val lastCheckPointTimeStamp = currentRange?.checkPoints?.lastOrNull()?.timeStamp
            if (lastCheckPointTimeStamp != null) {
                val heartBeatGapMils = currentTimeStamp - lastCheckPointTimeStamp
                val heartBeatValidRange: Long = SlaConfig.slaSwitch.timeRangeValidGap
                SlaLogTool.logInfo(
                    prefix,
                    "lastCheckPointTimeStamp = $lastCheckPointTimeStamp ||| currentTimeStamp = $currentTimeStamp ||| heartBeatGapMils = $heartBeatGapMils"
                )
                // Valid only for a positive gap below timeRangeValidGap. With a gap setting of
                // 30000, a check point 29999 ms old continues the range. One that is 30000 ms old,
                // from the same millisecond, or stamped in the future ends it.
                heartBeatGapMils in 1..<heartBeatValidRange
            } else {
                true
            }
        }

    }

    fun readCacheTimeRangeList() {
        timeRanges.apply {
            // Replaces the whole list with the file contents, so an open currentRange missing from
            // those contents is no longer listed.
            clear()
            addAll(SlaFileTool.loadTimeRanges(prefix))
        }
        SlaLogTool.logInfo(prefix, "readCacheTimeRangeList")
    }

    fun getTimeRangeList(): List<SlaTimeRange> {
        // Returned in reverse order of timeRanges, the same order that is written to file.
        return SlaTool.reverseList(timeRanges)
    }

    fun updateCacheTimeRangeList() {
        SlaLogTool.logInfo(prefix, "updateCacheTimeRangeList")
        if (timeRanges.isNotEmpty()) {
            // Compares the file path of the last range's start with the path for now. When time
            // has moved into a different file, as on a day change, the list is reloaded from
            // files.
            val lastTimeRangeStartStamp = timeRanges.last().startTimeStamp
            val lastTimeRangePath = SlaFileTool.getFilePath(prefix, lastTimeRangeStartStamp)
            val currentTimeStamp = System.currentTimeMillis()
            val currentPath = SlaFileTool.getFilePath(prefix, currentTimeStamp)
            if (!TextUtils.equals(lastTimeRangePath, currentPath)) {
                timeRanges.apply {
                    clear()
                    addAll(SlaFileTool.loadTimeRanges(prefix))
                }
                SlaLogTool.logInfo(prefix, "跨天行为，这个时更新了缓存的事件窗口")
            }
        }

    }

    /**
     * 初始化currentRange & 追加最新的CheckPoint
     * */
    fun updateTimeRange(what: Int): Boolean {
        val currentTimeStamp = System.currentTimeMillis()
        currentRange.apply {
            // After a close, this starts a new range with an opening check point and appends it to
            // timeRanges once. Otherwise it stretches endTimeStamp and adds a labelled check
            // point. Both paths return true.
            if (currentRange == null) {
                currentRange = SlaTimeRange().apply {
                    startTimeStamp = currentTimeStamp
                    checkPoints?.add(
                        SlaTimeRange.SlaCheckPoint(
                            type = slaService.getAppLifeCycle(),
                            timeStamp = currentTimeStamp,
                            msg = "可用区间开始"
                        )
                    )
                }
                SlaLogTool.logInfo(prefix, "updateTimeRange 时间窗口的开始，刚开始构建")
                currentRange?.run {
                    if (!timeRanges.contains(this)) {
                        timeRanges.add(this)
                    }
                }
            } else {
                currentRange?.endTimeStamp = currentTimeStamp
                currentRange?.checkPoints?.add(
                    SlaTimeRange.SlaCheckPoint(
                        type = slaService.getAppLifeCycle(),
                        timeStamp = currentTimeStamp,
                        msg = slaService.getCheckPointLabel(false, what)
                    )
                )
                SlaLogTool.logInfo(prefix, "updateTimeRange 直接增加CheckPoint")
            }
        }
        return true
    }

    fun writeCacheTimeRangeList() {
        // Written in reverse list order and grouped into files by SlaFileTool.
        SlaFileTool.writeGroupedTimeRanges(prefix, SlaTool.reverseList(timeRanges))
        SlaLogTool.logInfo(prefix, "writeCacheTimeRangeList")

    }

    /**
     * Names the handler thread, log tags and file paths for this cache.
     */
    @SlaPreFix
    abstract val prefix: String

}
