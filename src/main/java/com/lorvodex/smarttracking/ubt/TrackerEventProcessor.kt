/*
 * Decides whether a UBT tracking event should be held back before it is reported. shouldBlock lets
 * through events that lack a tracker, event, page or action, events whose track type is 2, and
 * events not on an excluded, non-bypassed page or on a special point. For the rest it looks for a
 * matching page and pv pair, first in pvHistory and then in UbtManager.graveyard. A match is
 * copied onto the bean. A miss defers the bean on a single-thread scheduler for 100 ms, up to a
 * per-point limit, after which the bean is marked as escaped and let through. Deferred beans are
 * sent again through reportUbtBean.
 */
package com.lorvodex.smarttracking.ubt

import com.lorvodex.smarttracking.core.TrackBeanUbt
import com.lorvodex.smarttracking.process.TrackerProxy
import com.lorvodex.smarttracking.util.resolvePointId
import com.lorvodex.tracker.base.TLogger
import com.lorvodex.tracker.base.utils.modifyDebugParams
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * 处理 UBT 埋点事件，根据漏点策略进行延迟上报或仅记录日志。
 */
internal object TrackerEventProcessor : ITrackerListenerInner() {

    /**
     * Has one worker thread, so deferred reports never run at the same time as each other.
     */
    private val scheduler: ScheduledExecutorService = Executors.newScheduledThreadPool(1)

    /**
     * Returns true only on the deferral path; every other outcome returns false.
     */
    override fun shouldBlock(ubtBean: TrackBeanUbt): Boolean {
        val tracker = ubtBean.trackerBuilder ?: return false
        val trackerEvent = tracker.eventBuilder ?: return false

        val pageSource = tracker.pageBuilder?.pageInstance ?: return false
        val action = tracker.eventBuilder?.action ?: return false
        val normalizedAction = UbtManager.normalizeAction(pageSource, action)
        val pointId = tracker.resolvePointId()
        val type = UbtManager.getTrackType(pointId, ubtBean.sourcePage, normalizedAction, trackerEvent.isGoto)
        if (type == 2) return false

        // Example: a page in pageExcludeIds but not in pageBypassIds gives true, yet point 20553
        // still returns false at the next check because it is a special point.
        val needProcessLost = UbtConfig.isPageExcluded(pageSource) && !UbtConfig.isPageBypass(pageSource)
        val bypassLost = UbtConfig.isSpecialPoint(pointId)

        if (!needProcessLost || bypassLost) return false
        val pageInfo = findPagePvPair(ubtBean)

        if (pageInfo != null) {
            // A match ends the check without deferring; if a pv is attached, its tracked value is
            // copied into the debug hitGraveyard flag.
            ubtBean.pageInfo = pageInfo.first
            ubtBean.pvInfo = pageInfo.second
            ubtBean.pvInfo?.let { pvBean ->
                ubtBean.trackerBuilder?.eventBuilder?.modifyDebugParams {
                    it.hitGraveyard = pvBean.tracked
                }
            }
        } else {
            // The limit is 3 unless pointIdRemap overrides it, as with 6 for point 7062; with a
            // limit of 3, the bean is deferred while sendFlag is 0, 1 or 2, and a call that finds
            // sendFlag at 3 logs the escape instead.
            val maxCount = UbtConfig.remapPointId(pointId, 3)
            if (ubtBean.sendFlag < maxCount) {
                ubtBean.sendFlag++
                scheduleDelayReport(ubtBean)
                TLogger.info("TrackerEventProcessor", "delay point: pointId: $pointId key:${ubtBean.sourcePage}")
                return true
            }
            TLogger.warn(
                "TrackerEventProcessor",
                "Point escape occurred!!! point: pointId: $pointId key:${ubtBean.sourcePage} contentId:${UbtManager.getTargetName(ubtBean.apiType, ubtBean.trackerBuilder!!, pageSource)}"
            )
            ubtBean.trackerBuilder?.eventBuilder?.modifyDebugParams {
                it.escape = true
            }
        }
        return false
    }

    /**
     * Writes the number of deferrals into the debug params before handing the bean to
     * TrackerProxy.trackUbt; deferred beans reach this method on the scheduler thread.
     */
    fun reportUbtBean(ubtBean: TrackBeanUbt) {
        ubtBean.trackerBuilder?.eventBuilder?.modifyDebugParams { it.delayTimes = ubtBean.sendFlag }
        TrackerProxy.trackUbt(ubtBean)
    }

    /**
     * 查找匹配的 PageBean 和 PvBean
     *
     * @param ubtBean TrackBeanUbt 对象
     * @return 如果找到则返回 Pair(PageBean, PvBean)，否则返回 null
     */
    private fun findPagePvPair(ubtBean: TrackBeanUbt): Pair<PageBean, PvBean>? {
        val tracker = ubtBean.trackerBuilder
        val pageSource = tracker?.pageBuilder?.pageInstance ?: return null
        val pageId = UbtManager.getPageName(ubtBean.statusCode, ubtBean.sourcePage, pageSource)

        // The non-null assertion holds because the line above already returned when tracker was
        // null.
        val contentId = UbtManager.getTargetName(ubtBean.apiType, ubtBean.trackerBuilder!!, pageSource)
        // 在 pvHistory 中寻找匹配的 PageBean和 PvBean
        for (i in pvHistory.size - 1 downTo 0) {
            val pageCanary = pvHistory[i]
            val pv = pageCanary.findPv(pageId, contentId)
            if (pv != null) {
                return pageCanary to pv
            }
        }

        // 回退到 graveyard 检查
        val gravePvKey = UbtManager.graveyard.findPv(pageId, contentId)
        val grovePvInfo = UbtManager.graveyard.findPage(gravePvKey)
        // A graveyard hit needs both the pv and its page; if either is missing, the method falls
        // through to null.
        if (gravePvKey != null && grovePvInfo != null) {
            TLogger.info("TrackerEventProcessor", "Found PvBean in graveyard: pageId=$pageId, contentId=$contentId")
            return grovePvInfo to gravePvKey
        }

        return null
    }

    /**
     * The same bean object is captured, so reportUbtBean sees the sendFlag value incremented just
     * before scheduling.
     */
    private fun scheduleDelayReport(ubtBean: TrackBeanUbt) {
        scheduler.schedule({
            reportUbtBean(ubtBean)
        }, 100, TimeUnit.MILLISECONDS) // 延迟100毫秒执行
    }
}
