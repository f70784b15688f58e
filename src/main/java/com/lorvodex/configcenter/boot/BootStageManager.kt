package com.lorvodex.configcenter.boot

import com.lorvodex.configcenter.util.Logger

/**
 * BOOT 阶段标志管理器
 *
 * 职责：
 * - 管理 BOOT optimization 的完整生命周期状态
 */
class BootStageManager {

    companion object {
        @JvmField
        val instance = BootStageManager()

        /**
         * Production KVStore 是否已 ready
         */
        @Volatile
        private var productionReady = false

        /**
         * Both flags live in the companion, so all instances share one process-wide state.
         */
        @Volatile
        private var bootStageDone = false
    }

    /**
     * 标记 Production KVStore 已 ready
     */
    fun markProductionReady() {
        // Within this class, the flag only ever goes from false to true.
        productionReady = true
        Logger.logDebugWithTag("BootStage", "Production KVStore marked as ready")
    }

    /**
     * 标记启动阶段结束
     */
    fun markBootStageDone() {
        bootStageDone = true
    }

    /**
     * 是否启动阶段结束
     */
    fun isBootStageDone(): Boolean = bootStageDone

    /**
     * 是否处于启动阶段（用于 BootMetrics 记录）
     *
     * 启动阶段 = !bootStageDone
     */
    fun isBootStageActive(): Boolean = !bootStageDone

    /**
     * Production KVStore 是否已 ready
     */
    fun isProductionReady(): Boolean = productionReady
}
