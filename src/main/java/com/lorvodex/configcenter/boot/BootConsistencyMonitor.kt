/*
 * Compares each BOOT entry with the PRODUCTION string under the same key, at most once, and counts
 * entries missing from PRODUCTION and entries whose values differ. When any mismatch is found, it
 * invokes the caller's callback and reports the counts to ConfigStatisticsManager and TrackerApm;
 * a clean result is only logged. The shared instance and the checked flag live in the companion
 * object, so the one-shot latch covers every instance.
 */
package com.lorvodex.configcenter.boot

import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.configcenter.KVStore
import com.lorvodex.configcenter.util.ConfigStatisticsManager
import com.lorvodex.configcenter.util.Logger

/**
 * BOOT数据一致性监控器
 *
 * 职责：
 * - 验证BOOT配置与PRODUCTION配置的一致性
 * - 检测并上报不一致情况
 */
class BootConsistencyMonitor {

    companion object {
        @JvmField
        val instance = BootConsistencyMonitor()

        /**
         * This flag lives in the companion, so all instances share it. It is set before any
         * comparison, so a check that throws partway through is not run again.
         */
        @Volatile
        private var consistencyChecked = false
    }

    /**
     * 数据一致性检测
     */
    fun checkConsistency(
        bootKvStore: KVStore,
        productionKvStore: KVStore,
        enableBootOptimization: Boolean,
        consistencyFailedCheckCallback: (() -> Unit)?
    ) {
        // This returns without setting the flag, so a later call with optimization enabled can
        // still run the check.
        if (!enableBootOptimization) {
            Logger.logDebugWithTag("BootConsistency", "BOOT optimization disabled, skip consistency monitoring")
            return
        }

        if (consistencyChecked) {
            Logger.logDebugWithTag("BootConsistency", "Consistency check already executed")
            return
        }

        consistencyChecked = true

        val bootAll = bootKvStore.getAll()
        Logger.logWarnWithTag("BootConsistency", "开始数据一致性检查，BOOT配置数量: ${bootAll.size}")

        var inconsistentCount = 0
        var missingInProduction = 0
        var valueMismatch = 0

        // Only BOOT keys are walked, so keys that exist only in PRODUCTION are never counted.
        bootAll.forEach { (key, bootValue) ->
            val prodValue = productionKvStore.getString(key, null)

            // 将null标记转换为真正的null进行比较
            val actualBootValue = if (bootValue == "##-boot-null-marker-##") null else bootValue

            // These are the cases. PRODUCTION null with a BOOT value counts as missing. A
            // PRODUCTION value with the BOOT marker counts as a mismatch. Two present but
            // different values count as a mismatch. Both null, or equal values, are not counted.
            // For example, BOOT a=1 and b=marker against PRODUCTION b=2 gives missing 1, mismatch
            // 1, inconsistent 2.
            when {
                prodValue == null && actualBootValue != null -> {
                    missingInProduction++
                    inconsistentCount++
                    Logger.logErrorWithTag("BootConsistency",
                        "一致性违规-缺失: BOOT中存在'$key'='$actualBootValue'，但PRODUCTION中不存在")
                }
                prodValue != null && actualBootValue == null -> {
                    valueMismatch++
                    inconsistentCount++
                    Logger.logErrorWithTag("BootConsistency",
                        "一致性违规-值不匹配: '$key' BOOT=null, PRODUCTION='$prodValue'")
                }
                prodValue != null && actualBootValue != null && actualBootValue != prodValue -> {
                    valueMismatch++
                    inconsistentCount++
                    Logger.logErrorWithTag("BootConsistency",
                        "一致性违规-值不匹配: '$key' BOOT='$actualBootValue', PRODUCTION='$prodValue'")
                }
            }
        }

        // inconsistentCount always equals missingInProduction plus valueMismatch, because each
        // branch increments it together with one of them.
        if (inconsistentCount == 0) {
            Logger.logWarnWithTag("BootConsistency", "数据一致性检查通过: BOOT配置${bootAll.size}个，全部与PRODUCTION一致")
        } else {
            Logger.logErrorWithTag("BootConsistency",
                "数据一致性检查发现问题: 总计${inconsistentCount}个不一致配置 (PRODUCTION中缺失: $missingInProduction, 值不匹配: $valueMismatch)")

            // 不一致触发callback通知
            consistencyFailedCheckCallback?.invoke()

            // 埋点
            ConfigStatisticsManager.logBootConsistency(
                bootAll.size,
                inconsistentCount,
                missingInProduction,
                valueMismatch
            )

            // This is sent with sample rate 1.0 on every inconsistent run and carries the same
            // three counts given to ConfigStatisticsManager.
            TrackerApm.getInstance().trackNativeEvent(
                TrackerEventDetail.Builder.newBuilder()
                    .eventName("config_boot_consistency_check")
                    .sampleRate(1.0)
                    .putInt("inconsistentCount", inconsistentCount)
                    .putInt("missingInProduction", missingInProduction)
                    .putInt("valueMismatch", valueMismatch)
            )
        }
    }
}
