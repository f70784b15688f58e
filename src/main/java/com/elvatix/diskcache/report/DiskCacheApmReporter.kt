/*
 * Sends cache cleanup results and cleanup exceptions to reportCallback as DiskCacheApmInfo
 * objects; nothing is sent while the callback is null. initConfig loads the sampling config from
 * the config center and draws needReportByRatio once. Neither report method reads
 * needReportByRatio except in its debug log, and neither checks the size threshold in
 * reportConfig.
 */
package com.elvatix.diskcache.report

import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.utils.XYUtilsCenter
import com.elvatix.diskcache.utils.DiskCacheLog
import com.elvatix.diskcache.utils.DiskCacheUtils

/** DiskCacheApmReporter
 * @param needReportByRatio 本地初始化时的上报概率表决结果
 * @param reportConfig 上报配置 */
object DiskCacheApmReporter {
    //缓存清理回调，可完全自定义上报实现
    var reportCallback: ((DiskCacheApmInfo) -> Unit)? = null

    //需上报标记
    var needReportByRatio = false

    const val LAST_AUTO_CLEAN_CACHE_TIME_KEY = "last_auto_clean_cache_time_key"

    /**
     * The default weight 1000 out of 10000 is about a 10% chance; the threshold is 2 MB.
     */
    private val DEFAULT_CONFIG = DiskCacheApmReportConfig(1000, 2)
    var reportConfig: DiskCacheApmReportConfig = DEFAULT_CONFIG

    fun initConfig() {
        // Data class equality compares values, so a loaded config equal to the default is fetched
        // again on the next call.
        if (reportConfig != DEFAULT_CONFIG) {
            return
        }
        val type = object : TypeToken<DiskCacheApmReportConfig>() {}.type
        reportConfig = defaultCenter.getValueNotNull(
            "android_xhs_disk_cache_report_config",
            type,
            DEFAULT_CONFIG
        )
        if (XYUtilsCenter.isDebug) {
            // Debug builds force the full weight so the draw below always passes.
            reportConfig.reportRatio = 10000
            DiskCacheLog.logDebug("diskCacheReportConfig = $reportConfig")
        }
        // Math.random() * 10000 lies in [0, 10000); with weight 1000 a draw of 873 passes and 4210
        // fails, and weight 10000 always passes.
        needReportByRatio = Math.random() * 10000 <= reportConfig.reportRatio
    }

    fun reportCleanApm(
        cacheDirPath: String = "",
        totalCleanedSizeInByte: Long = -1L,
        cleanedSizeInByteByMaxNum: Long = -1L,
        cleanedSizeInByteByMaxDay: Long = -1L,
        cleanedSizeInByteByMaxSize: Long = -1L,
        costTimeInMs: Long = -1L,
        cleanMode: DiskCacheApmInfo.CleanMode,
        errorMsg: String = "",
        extraMsg: String = "",
    ) {
        if (XYUtilsCenter.isDebug) {
            DiskCacheLog.logSentryError("DiskCacheApmReporter.tryReportDiskCacheCleanApm, needReportByRatio = $needReportByRatio, cacheDirPath = [$cacheDirPath], totalCleanedSizeInByte = [$totalCleanedSizeInByte], cleanedSizeInByteByMaxNum = [$cleanedSizeInByteByMaxNum], cleanedSizeInByteByMaxDay = [$cleanedSizeInByteByMaxDay], cleanedSizeInByteByMaxSize = [$cleanedSizeInByteByMaxSize], costTimeInMs = [$costTimeInMs], cleanMode = [$cleanMode], errorMsg = [$errorMsg], extraMsg = [$extraMsg]")
        }

        // A -1 default marks a value the caller did not pass, unlike a real 0; cleanMode is sent
        // as its enum name, e.g. "recursive_mode".
        reportCallback?.invoke(
            DiskCacheApmInfo(
                DiskCacheUtils.normalizeFilePath(cacheDirPath),
                totalCleanedSizeInByte,
                cleanedSizeInByteByMaxNum,
                cleanedSizeInByteByMaxDay,
                cleanedSizeInByteByMaxSize,
                costTimeInMs,
                cleanMode.name,
                errorMsg,
                extraMsg
            )
        )
    }

    fun reportException(
        cacheDirPath: String,
        cleanMode: DiskCacheApmInfo.CleanMode,
        throwable: Throwable,
        extraMessage: String = "",
    ) {
        if (XYUtilsCenter.isDebug) {
            DiskCacheLog.logSentryError("DiskCacheApmReporter.reportDiskCacheException, cacheDirPath = [$cacheDirPath], cleanMode = [$cleanMode], throwable = [$throwable], extraMessage = [$extraMessage]")
        }
        // Size fields stay at their DiskCacheApmInfo defaults of 0 and costTimeInMs stays -1;
        // errorMsg carries the full stack trace.
        reportCallback?.invoke(
            DiskCacheApmInfo(
                normalizedFolderPath = DiskCacheUtils.normalizeFilePath(cacheDirPath),
                cleanMode = cleanMode.name,
                errorMsg = DiskCacheUtils.stackTraceToString(throwable),
                extraMsg = extraMessage
            )
        )
    }
}
