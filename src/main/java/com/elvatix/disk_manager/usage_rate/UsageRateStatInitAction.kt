/*
 * Reads the usage-rate config JSON, decides whether this device takes part, and starts statistics
 * collection and reporting when it does. It works through the shared state in
 * UsageRateStatManager. Config is loaded and defaults are filled before the sampling decision is
 * made. Both ByteHook callbacks are registered before startUsageRateStat runs.
 */
package com.elvatix.disk_manager.usage_rate

import android.util.Log
import com.lorvodex.utils.XYUtilsCenter
import com.elvatix.disk_manager.XhsDiskManager
import com.elvatix.diskcache.utils.DiskCacheUtils

internal class UsageRateStatInitAction : () -> Unit {
    @JvmField
    var jsonStr: String? = null

    override fun invoke() {
        try {
            UsageRateStatManager.loadUsageRateStatConfig(jsonStr)

            // When jsonStr is null or empty, currentConfig is left unchanged. A release parse
            // failure sets it back to defaultConfig. In both cases nothing is started.
            if (UsageRateStatManager.currentConfig == UsageRateStatManager.defaultConfig) {
                return
            }

            UsageRateStatManager.fillDefaultConfig()

            // 这儿需要放在 tryReportUsageRateInfo 之前
            if (XYUtilsCenter.isDebug && UsageRateStatManager.currentConfig.today_diff != 0) {
                // tryReportUsageRateInfo, called from startUsageRateStat below, moves its
                // seven-day calendar window by dayOffset. The offset must therefore be set first.
                DiskCacheUtils.dayOffset = UsageRateStatManager.currentConfig.today_diff
            }

            UsageRateStatManager.needReportUsage = UsageRateStatManager.needReportUsageRate(
                UsageRateStatManager.currentConfig.report_ratio
            )

            if (XYUtilsCenter.isDebug) {
                Log.i(
                    "XhsDiskManager",
                    "UsageRateStatManager.init()，needReportUsageRate = " + UsageRateStatManager.needReportUsage
                )
            }

            if (UsageRateStatManager.needReportUsage) {
                XhsDiskManager.registerByteHookInitCompleteListener(
                    UsageRateStatInitCompleteEnable
                )
                XhsDiskManager.registerByteHookInitCompleteListener(
                    UsageRateStatInitCompleteSetConfig
                )
                UsageRateStatManager.startUsageRateStat()
            } else {
                // Non-sampled devices get defaultConfig back, so later readers of currentConfig do
                // not see the filled-in values.
                UsageRateStatManager.currentConfig = UsageRateStatManager.defaultConfig
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            // Release builds swallow every failure after printing it. Debug builds rethrow so the
            // error surfaces.
            if (XYUtilsCenter.isDebug) {
                throw throwable
            }
        }
    }
}
