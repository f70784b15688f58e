/*
 * Classifies ThreadSummary.totalThreadCount against the configured usage thresholds on every call.
 * Every checkThreadCountTriggerInterval calls, it compares the count with a stored baseline. It
 * reports issues for a high absolute count and for a large increase since the last check,
 * attaching the process thread list.
 */
package com.lorvodex.scalpel.thread

import com.lorvodex.scalpel.IStrategy
import com.lorvodex.scalpel.MemoryIssue
import com.lorvodex.scalpel.Reason
import com.lorvodex.scalpel.ScalpelLogger
import com.lorvodex.scalpel.WaterLevel
import com.lorvodex.scalpel.XYScalpel
import com.lorvodex.thread_lib.utils.XYThreadUtils

class ThreadStrategy(plugin: ThreadPlugin) : IStrategy(plugin)  {
    //基准的线程总数，大于该基准的线程总数的变更，视为解决问题或者增加问题
    private var baseThreadCount = 0f
    private var checkCount = 0 // 保存调用次数

    override fun getWaterLevel(): WaterLevel {
        // Smart-casts plugin so config can be read. Any other plugin gets IDLE.
        if(plugin !is ThreadPlugin) {
            return WaterLevel.WATER_LEVEL_IDLE
        }

        //判断当前线程数量级别
        val level = if(ThreadSummary.totalThreadCount >= plugin.config.threadUsageThreshold.lowLevel
            && ThreadSummary.totalThreadCount <= plugin.config.threadUsageThreshold.criticalLevel){
            WaterLevel.WATER_LEVEL_WARNING
        }else if(ThreadSummary.totalThreadCount >= plugin.config.threadUsageThreshold.criticalLevel
            && ThreadSummary.totalThreadCount < plugin.config.threadUsageThreshold.completeLevel) {
            WaterLevel.WATER_LEVEL_CRITICAL
        } else if(ThreadSummary.totalThreadCount >= plugin.config.threadUsageThreshold.completeLevel){
            WaterLevel.WATER_LEVEL_COMPLETE
        }else{
            WaterLevel.WATER_LEVEL_NORMAL
        }

        //判断新增量
        checkCount++
        if (baseThreadCount <= 0f) {
            // A count of 0 leaves the baseline at 0, so the baseline is taken again on the next
            // call.
            baseThreadCount = ThreadSummary.totalThreadCount;
            return level
        } else if (checkCount == plugin.config.checkThreadCountTriggerInterval) {
            val threadInfos = XYThreadUtils.getProcessThreadInfos(
                XYThreadUtils.getProcessId())
            val nowThreadCount = ThreadSummary.totalThreadCount
            // Example: baseline 400 and now 440 gives a deltaCount of 40, judged by
            // hugeThreadIncDefault.
            val deltaCount = nowThreadCount - baseThreadCount
            val deltaLevel = plugin.config.threadUsageThreshold.levelFor(nowThreadCount)
            // The baseline moves to the current count, so the next delta covers only the following
            // interval.
            baseThreadCount = nowThreadCount;
            if( deltaLevel != WaterLevel.WATER_LEVEL_NORMAL) {
                if (nowThreadCount >= plugin.config.threadLeakThreshold.criticalLevel) {
                    ScalpelLogger.log("totalThreadCount=$nowThreadCount ，ThreadsDetail:$threadInfos")
                }
                //总线程数阈值触发事件
                XYScalpel.dispatchIssue(
                    MemoryIssue(
                        plugin.getTagName(),
                        Reason.THREAD_COUNT_TRIGGER,
                        deltaLevel,
                        threadInfos.toString()
                    )
                )
            }

            if (plugin.config.hugeThreadIncDefault.levelFor(deltaCount) != WaterLevel.WATER_LEVEL_NORMAL) {
                XYScalpel.dispatchIssue(
                    MemoryIssue(
                        plugin.getTagName(),
                        Reason.HUGE_THREAD_INCREASE,
                        plugin.config.hugeThreadIncDefault.levelFor(deltaCount),
                        threadInfos.toString()
                    )
                )
            }
            checkCount = 0
        }

        return level
    }

}
