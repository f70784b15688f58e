/*
 * Gathers statistics on config reads during the boot stage and reports them. recordRead collects
 * keys and hit/miss counters while BootStageManager reports the stage active. reportHitStatus
 * sends the hit summary once, and reportKeyRecords sends keys that are not in the preload list.
 * All counters and the key list live in the companion object, so every instance shares them. On
 * first launch, keys are still collected but the counters and the hit report are skipped.
 */
package com.lorvodex.configcenter.boot

import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.configcenter.KVStore
import com.lorvodex.configcenter.util.ConfigStatisticsManager
import com.lorvodex.configcenter.util.Logger
import com.lorvodex.configcenter.util.trackEvent

/**
 * BOOT 数据指标统计
 *
 * 职责：
 * - 记录配置读取命中情况
 * - 收集 BOOT 使用的配置 Key 列表
 * - 统计关键指标并上报
 */
class BootMetrics {

    companion object {
        @JvmField
        val instance = BootMetrics()

        /**
         * Appended and cleared only inside the two synchronized methods. Every read appends its
         * key, so duplicates are kept.
         */
        private val pendingKeys = mutableListOf<String>()
        @Volatile
        private var totalReads = 0
        @Volatile
        private var readsBeforeProdReady = 0
        @Volatile
        private var missCount = 0
        @Volatile
        private var missBeforeProdReady = 0
        @Volatile
        private var firstLaunch = false
        @Volatile
        private var reported = false
    }

    /**
     * 记录配置读取（线程安全）
     */
    @Synchronized
    fun recordRead(key: String, hitBoot: Boolean) {
        // Once the boot stage is marked done, reads are neither collected nor counted.
        if (!BootStageManager.instance.isBootStageActive()) {
            return
        }
        pendingKeys.add(key)

        // On first launch the key is still collected for reportKeyRecords, but none of the
        // counters change.
        if (firstLaunch) {
            return
        }

        totalReads++
        val productionReady = BootStageManager.instance.isProductionReady()
        // Both before-production counters use the production flag as it was at the moment of each
        // read.
        if (!productionReady) readsBeforeProdReady++
        if (!hitBoot) {
            missCount++
            if (!productionReady) missBeforeProdReady++
        }
        Logger.logDebugWithTag("BootMetrics", "配置读取: key='$key', hitBoot=$hitBoot, total=$totalReads, miss=$missCount, missBeforeProdReady=$missBeforeProdReady")
    }

    /**
     * 上报启动阶段命中情况
     *
     * 非首启时才发送
     */
    fun reportHitStatus(bootKvStore: KVStore) {
        // A first-launch call returns without latching reported, so a later call made after
        // setFirstLaunch(false) can still report.
        if (reported || firstLaunch) {
            Logger.logDebugWithTag("BootMetrics", "Skip boot hit status report: executed=$reported, firstLaunch=$firstLaunch")
            return
        }
        reported = true

        // Zero reads is not a full hit. For example, 10 reads with 2 misses, both after production
        // was ready, gives fullHit false but isEffective true. With no reads, isEffective is also
        // true, because missBeforeProdReady is 0.
        val fullHit = (missCount == 0 && totalReads > 0)
        val statusMsg = when {
            totalReads == 0 -> "无配置读取"
            fullHit -> "全部命中BOOT"
            else -> "非全部命中"
        }
        // 是否优化有效：全命中 OR prod加载前miss为0
        val isEffective = fullHit || (missBeforeProdReady == 0)

        Logger.logWarnWithTag("BootMetrics",
            "启动阶段配置命中情况: $statusMsg (总读取: $totalReads, prod加载前读取: $readsBeforeProdReady, 未命中: $missCount, prod加载前miss：$missBeforeProdReady, boot容量: ${bootKvStore.getAll().size})")

        // 业务统计
        if (totalReads != 0) {
            // This is skipped when there were no reads, while the TrackerApm event below is sent
            // regardless.
            ConfigStatisticsManager.logBootHitStats(fullHit, totalReads, missCount, isEffective)
        }

        // 技术统计
        TrackerApm.getInstance().trackNativeEvent(
            TrackerEventDetail.Builder.newBuilder().eventName("config_boot_hit_status").sampleRate(1.0)
                .putInt("isFullHit", if (fullHit) 1 else 0)
                .putInt("totalReadCount", totalReads)
                .putInt("isOptWork", if (isEffective) 1 else 0)
                .putInt("totalReadCountBeforeProdReady", readsBeforeProdReady)
        )
    }

    /**
     * 上报启动阶段配置 Key
     *
     * 只上报不在 preloadKeys 中的 keys。
     *
     * 上报条件：
     * - pendingKeys 非空
     */
    @Synchronized
    fun reportKeyRecords(preloadKeys: List<String>) {
        if (pendingKeys.isEmpty()) {
            Logger.logDebugWithTag("BootMetrics", "No boot keys to report")
            return
        }

        // Duplicates survive the filter; for example, pendingKeys [a, b, a] with preloadKeys [b]
        // reports "a, a".
        val keysToReport = pendingKeys.filter { !preloadKeys.contains(it) }.toList()

        if (keysToReport.isEmpty()) {
            Logger.logDebugWithTag("BootMetrics", "No new boot keys to report (all keys are in preloadKeys)")
            // The list is cleared on both reporting paths, so each collected key is reported at
            // most once.
            pendingKeys.clear()
            return
        }

        val keysStr = keysToReport.joinToString(", ")
        Logger.logWarnWithTag("BootMetrics", "Reporting new boot keys (not in preloadKeys): $keysStr")

        trackEvent("config_boot_key_records") {
            putString("bootKeys", keysStr)
        }
        pendingKeys.clear()
    }

    /**
     * 设置首次启动标志
     */
    fun setFirstLaunch(isFirst: Boolean) {
        // recordRead checks this on every call, so reads recorded before it is set to true have
        // already been counted.
        firstLaunch = isFirst
        Logger.logDebugWithTag("BootMetrics", "设置首次启动标志: $isFirst")
    }
}
