/*
 * Clears the whole BOOT key-value store at most once per instance, and only after BootStageManager
 * reports the boot stage done and the store holds more than BOOT_MAX_SIZE entries.
 * enforceCapacityLimit is the entry point: it sets a one-shot flag, compares sizes, then hands the
 * wipe to clearBootStore and records an event.
 */
package com.lorvodex.configcenter.boot

import com.lorvodex.configcenter.KVStore
import com.lorvodex.configcenter.util.Logger
import com.lorvodex.configcenter.util.trackEvent

/**
 * BOOT存储容量管理器
 *
 * 职责：
 * - 监控BOOT存储容量
 * - 超过限制时执行清理
 */
class BootCapacityManager(
    private val bootKvStore: KVStore,
    private val productionKvStore: KVStore,
    private val isDebugMode: Boolean
) {

    /**
     * Set before the size check, so only the first call made after the boot stage ends inspects
     * the store; later calls return early whether or not anything was cleared.
     */
    @Volatile
    private var cleanupExecuted = false

    companion object {
        /**
         * The comparison is strictly greater, so a store with exactly 1000 entries is kept.
         */
        private const val BOOT_MAX_SIZE = 1000
    }

    /**
     * 清空BOOT配置
     */
    private fun clearBootStore() {
        // Size is captured before clearing so the log can report how many entries were removed.
        val size = bootKvStore.getAll().size
        bootKvStore.edit().clear().commit()

        Logger.logWarnWithTag("BootCapacityManager", "BOOT cleanup completed: cleared $size configs")
    }

    /**
     * 检查容量并清理
     */
    fun enforceCapacityLimit() {
        if (cleanupExecuted) {
            Logger.logDebugWithTag("BootCapacityManager", "Cleanup already executed, skip capacity check")
            return
        }

        // Returning here leaves cleanupExecuted false, so a call made during the boot stage does
        // not use up the single check.
        if (!BootStageManager.instance.isBootStageDone()) {
            Logger.logDebugWithTag("BootCapacityManager", "Cannot perform cleanup yet, skip capacity check")
            return
        }

        cleanupExecuted = true

        val currentSize = bootKvStore.getAll().size
        val productionSize = productionKvStore.getAll().size

        Logger.logDebugWithTag("BootCapacityManager", "Current BOOT size: $currentSize, max allowed: $BOOT_MAX_SIZE, Production size: $productionSize")
        // Over the limit removes every entry, not just the excess: 1001 entries leaves 0.
        if (currentSize > BOOT_MAX_SIZE) {
            Logger.logDebugWithTag("BootCapacityManager", "BOOT size exceeded limit, executing cleanup")
            clearBootStore()
            trackEvent("boot_capacity_cleanup")
        } else {
            Logger.logDebugWithTag("BootCapacityManager", "BOOT size within limit, no cleanup needed")
        }
    }

}
