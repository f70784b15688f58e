/*
 * Holds page and pv beans in bounded first-in-first-out lists so they can still be found after
 * leaving active tracking. When a list is full, adding evicts its oldest entry and reports that
 * through TrackerApm. findPv prunes entries past the retention time, then searches pvs
 * newest-first before pvs owned by stored pages. With config.enable false, adds do nothing and
 * lookups return null.
 */
package com.lorvodex.smarttracking.ubt

import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.smarttracking.pass.urt.bean.config.UrtGraveyardConfig
import java.util.LinkedList

class UbtGraveyard {
    /**
     * Read on every call, so replacing it changes enable and retention for later adds and lookups.
     */
    var config = UrtGraveyardConfig()
    val pageGraveyard = LinkedList<GraveyardEntry<PageBean>>()
    val pvGraveyard = LinkedList<GraveyardEntry<PvBean>>()

    /**
     * Counted only after the enable check; hitCount grows once per successful findPv.
     */
    var pageAddCount = 0
    var pvAddCount = 0
    var pageOverflow = 0
    var pvOverflow = 0
    var hitCount = 0

    fun addPage(pageBean: PageBean) {
        if (!config.enable) return
        pageAddCount++
        // 超出容量时淘汰最早的条目
        if (pageGraveyard.size >= 5) {
            // With a limit of 5, the sixth add drops the oldest page, so the report sees
            // page_count 4 before the new entry is appended.
            pageGraveyard.removeFirst()
            pageOverflow++
            reportOverflow("page_bean")
        }
        pageGraveyard.addLast(GraveyardEntry(pageBean))
        pageBean.resumed = true
        pageBean.pvList.forEach { it.tracked = true }
    }

    fun addPv(pvBean: PvBean) {
        if (!config.enable) return
        pvAddCount++
        // 超出容量时淘汰最早的条目
        if (pvGraveyard.size >= 20) {
            pvGraveyard.removeFirst()
            pvOverflow++
            reportOverflow("pv_bean")
        }
        pvGraveyard.addLast(GraveyardEntry(pvBean))
        pvBean.tracked = true
    }

    fun cleanExpiredEntries() {
        val now = System.currentTimeMillis()
        pageGraveyard.removeAll { now - it.entryTime > config.retentionTimeMs }
        pvGraveyard.removeAll { now - it.entryTime > config.retentionTimeMs }
    }

    /**
     * Does not prune expired entries, so a page past retention can still match until findPv or
     * cleanExpiredEntries runs; the oldest matching page wins.
     */
    fun findPage(pvBean: PvBean?): PageBean? {
        if (!config.enable) return null
        if (pvBean == null) return null
        return pageGraveyard.firstOrNull {
            it.data.containerPage == pvBean.pageKey
        }?.data
    }

    fun findPv(pageId: String, contentId: String): PvBean? {
        if (!config.enable) return null
        cleanExpiredEntries()
        for (i in pvGraveyard.indices.reversed()) {
            val entry = pvGraveyard[i]
            if (entry.data.pageId == pageId && entry.data.contentId == contentId) {
                hitCount++
                return entry.data
            }
        }
        for (i in pageGraveyard.indices.reversed()) {
            val entry = pageGraveyard[i]
            val bean = entry.data.findPv(pageId, contentId)
            if (bean != null) {
                hitCount++
                return bean
            }
        }
        return null
    }

    fun reportOverflow(type: String) {
        TrackerApm.getInstance().trackNativeEvent(
            TrackerEventDetail.Builder.newBuilder().sampleRate(1.0).eventName("graveyard_overflow")
                .putString("type", type)
                .putInt("page_count", pageGraveyard.size)
                .putInt("pv_count", pvGraveyard.size)
                .putInt("page_overflow", pageOverflow)
                .putInt("pv_overflow", pvOverflow)
        )
    }

    companion object
}
