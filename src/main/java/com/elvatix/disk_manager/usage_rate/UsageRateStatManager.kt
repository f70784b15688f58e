/*
 * Collects per-folder usage-rate history and reports it at most once per day through
 * usageRateReporter. The config JSON is parsed into currentConfig, and fillDefaultConfig replaces
 * zero or null fields. needReportUsageRate then samples devices by device-id hash.
 * startUsageRateStat runs in a fixed order: it maps folder configs and merges the persisted
 * history with today's visited-path file. It then reports folders visited in the last seven days
 * that pass the count and size limits, saves the merged history to SharedPreferences, and clears
 * it in memory. currentConfig, folderUsageRateInfo and folderConfigMap are object-wide state
 * shared with the callbacks and the init action.
 */
package com.elvatix.disk_manager.usage_rate

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.core.DeviceUtils
import com.lorvodex.utils.core.FileIOUtils
import com.elvatix.disk_manager.XhsDiskManager
import com.elvatix.diskcache.utils.DiskCacheUtils
import com.elvatix.storage_report.DiskCacheGsonUtils
import io.sentry.android.core.SentryLogcatAdapter
import java.io.File
import java.util.Calendar

internal object UsageRateStatManager {
    /**
     * Set by the init action from needReportUsageRate(report_ratio).
     */
    var needReportUsage = false

    /**
     * Compared against currentConfig by the init action to detect that no usable config was
     * supplied.
     */
    val defaultConfig = UsageRateStatConfig()

    var currentConfig: UsageRateStatConfig = defaultConfig

    /**
     * Receives every report, including the exitReason markers. When it is null, reports are
     * dropped.
     */
    @JvmField
    var usageRateReporter: ((SingleFolderUsageRateInfo) -> Unit)? = null

    /**
     * Holds a JSON string set of paths visited today. loadUsageRateInfo deletes it right after
     * reading, so each batch is merged into the history once.
     */
    @JvmField
    val todayVisitedFileInfoPath: String = DiskCacheUtils.externalRootPath + "/today_visited_file_info.txt"

    /**
     * Keyed by normalizedFolderPath. A later config with the same key overwrites an earlier one,
     * and insertion order is kept.
     */
    val folderConfigMap: MutableMap<String, SingleFolderUsageRateStatConfig> = LinkedHashMap()
    /**
     * Treats zero and null as unset, so a config cannot request a real 0. For example,
     * report_ratio 0 becomes 1000. needReportUsageRate then accepts hash buckets 0 through 1000
     * out of 0..9999.
     */
    fun fillDefaultConfig() {
        currentConfig ?: return

        if (currentConfig.default_single_folder_report_ratio == 0) {
            currentConfig.default_single_folder_report_ratio = 10000
        }
        if (currentConfig.report_ratio == 0) {
            currentConfig.report_ratio = 1000
        }
        if (currentConfig.min_folder_size_in_m == 0) {
            // 10 becomes a threshold of 10 * 1024 * 1024 = 10485760 bytes in
            // tryReportUsageRateInfo.
            currentConfig.min_folder_size_in_m = 10
        }
        if (currentConfig.min_child_file_num == 0) {
            currentConfig.min_child_file_num = 5
        }
        if (currentConfig.max_folder_name_length == 0) {
            currentConfig.max_folder_name_length = 25
        }
        if (currentConfig.max_report_child_file_count == 0) {
            currentConfig.max_report_child_file_count = 100
        }
        if (currentConfig.usage_rate_stat_config_set == null) {
            currentConfig.usage_rate_stat_config_set = LinkedHashSet()
        }
        if (currentConfig.black_folder_set == null) {
            currentConfig.black_folder_set = LinkedHashSet()
        }
        if (currentConfig.direct_child_file_folder_set == null) {
            currentConfig.direct_child_file_folder_set = LinkedHashSet()
        }
        if (currentConfig.limited_depth_folder_map == null) {
            currentConfig.limited_depth_folder_map = LinkedHashMap()
        }
        if (currentConfig.reportDayList == null) {
            currentConfig.reportDayList = UsageRateStatConfig.defaultReportDayList
        }
    }

    private fun initConfigData() {
        if (XYUtilsCenter.isDebug) Log.d(
            "XhsDiskManager",
            "1-UsageRateStatManager.initConfigData, 1, usage_rate_stat_config_set.size = " + currentConfig.usage_rate_stat_config_set.size
        )

        // Requires fillDefaultConfig to have run, since usage_rate_stat_config_set may be null
        // straight from JSON.
        for (config in currentConfig.usage_rate_stat_config_set) {
            folderConfigMap[config.normalizedFolderPath] = config
        }
    }

    /**
     * The order matters. History must be loaded before the report reads
     * visitedFolderSetForPriviousDays. Saving follows parsing and tryProcessObsoleteData. Clearing
     * comes last, so the persisted string still holds the data.
     */
    fun startUsageRateStat() {
        initConfigData()
        loadUsageRateInfo()
        tryReportUsageRateInfo()
        saveUsageRateInfoForAllDay()
        clearVisitedFolderData()
    }

    /**
     * Empties the sets in place. If folderUsageRateInfo is the shared emptyVisitedFolderInfo, that
     * placeholder is emptied too.
     */
    private fun clearVisitedFolderData() {
        folderUsageRateInfo.visitedFolderSetForPriviousDays.clear()
        folderUsageRateInfo.todayVisitedFolderSet.clear()
    }

    /**
     * Shared placeholder. parseUsageRateInfo returns this same instance when the stored string is
     * empty or unparsable, then fills and adds to it, so it need not stay empty.
     */
    private val emptyVisitedFolderInfo = VisitedFolderInfo()

    @JvmField
    var folderUsageRateInfo: VisitedFolderInfo = emptyVisitedFolderInfo

    private fun loadUsageRateInfo() {
        val usageRateInfoStrForAllDay = XhsDiskManager.xhsDiskSp
            .getString("key_folder_subfile_usage_rate_info_1", "")

        val todayVisitedFileNameSetMapStr: String =
            File(todayVisitedFileInfoPath).let { file ->
                if (file.exists()) {
                    // The file is deleted as soon as it is read, before parsing. A parse failure
                    // therefore loses that day's batch.
                    FileIOUtils.readFileToString(file).also {
                        file.delete()
                    }
                } else {
                    ""
                }
            }


        folderUsageRateInfo = parseUsageRateInfo(usageRateInfoStrForAllDay, todayVisitedFileNameSetMapStr)

        if (XYUtilsCenter.isDebug) Log.d(
            "XhsDiskManager",
            "2-loadUsageRateInfo, folderUsageRateInfo = " + GsonUtils.gsonPrettyExpose.toJson(folderUsageRateInfo)
        )
    }

    /**
     * Null or empty input leaves currentConfig unchanged. A parse failure throws in debug and
     * falls back to defaultConfig in release.
     */
    fun loadUsageRateStatConfig(usageRateStatConfigStr: String?) {
        if (!usageRateStatConfigStr.isNullOrEmpty()) {
            currentConfig = try {
                GsonUtils.gson.fromJson<UsageRateStatConfig>(
                    usageRateStatConfigStr,
                    object : TypeToken<UsageRateStatConfig?>() {
                    }.type
                )
            } catch (throwable: Throwable) {
                if (XYUtilsCenter.isDebug) throw throwable
                defaultConfig
            }
        }

        if (XYUtilsCenter.isDebug) {
            val logInfo: String? =
                currentConfig?.let {
                    DiskCacheGsonUtils.gsonPretty.toJson(
                        currentConfig,
                        object : TypeToken<UsageRateStatConfig?>() {}.type
                    )
                } ?: "{}"
            Log.i(
                "XhsDiskManager",
                "loadUsageRateStatConfig, usageRateStatConfig = $logInfo"
            )
        }
    }

    /**
     * Ratio is in units of 1/10000. Any value of 10000 or more includes every device, even one
     * without a device id.
     */
    fun needReportUsageRate(ratio: Int): Boolean {
        if (ratio >= 10000) {
            return true
        }

        val deviceId = DeviceUtils.getAppDeviceId()

        // A device without an id is never sampled below the 10000 ratio.
        if (deviceId.isNullOrEmpty()) {
            return false
        }

        val hashCode = deviceId.hashCode()

        // The bucket depends only on the device id, so the decision is stable across launches.
        // Example: hash -123456 gives 123456 % 10000 = 3456, which is reported only when ratio >=
        // 3456.
        val value = (if (hashCode < 0) -hashCode else hashCode) % 10000
        if (XYUtilsCenter.isDebug) {
            Log.i(
                "XhsDiskManager",
                "UsageRateStatManager.needReportUsageRate(), deviceId = $deviceId, hash = $hashCode, value = $value, ratio = $ratio"
            )
        }

        return value <= ratio
    }

    /**
     * Merges the persisted all-days history with today's visited paths, fills fields that JSON
     * left null, and returns the merged object.
     */
    private fun parseUsageRateInfo(
        usageRateInfoStrForAllDay: String?,
        todayVisitedFileNameSetMapStr: String?
    ): VisitedFolderInfo {
        if (XYUtilsCenter.isDebug) {
            Log.d(
                "XhsDiskManager",
                "2-parseUsageRateInfo, 1, usageRateInfoStrForAllDay = $usageRateInfoStrForAllDay"
            )
            Log.d(
                "XhsDiskManager",
                "2-parseUsageRateInfo, 1, todayVisitedFileNameSetMapStr = $todayVisitedFileNameSetMapStr"
            )
        }

        var visitedFolderInfo = if (usageRateInfoStrForAllDay.isNullOrEmpty()) {
            emptyVisitedFolderInfo
        } else {
            try {
                GsonUtils.gson.fromJson<VisitedFolderInfo>(
                    usageRateInfoStrForAllDay,
                    object : TypeToken<VisitedFolderInfo?>() {
                    }.type
                )
            } catch (throwable: Throwable) {
                SentryLogcatAdapter.e(
                    "XhsDiskManager",
                    "2-parseUsageRateInfo, 2, Exception: " + throwable.javaClass.canonicalName + ", " + throwable.message
                )
                if (XYUtilsCenter.isDebug) throw throwable
                emptyVisitedFolderInfo
            }
        }

        // Gson leaves fields null when the JSON lacks them, so each collection is created here
        // before use.
        if (visitedFolderInfo.todayVisitedFolderSet == null) {
            visitedFolderInfo.todayVisitedFolderSet = HashSet<String>()
        }

        if (visitedFolderInfo.visitedFolderSetForPriviousDays == null) {
            visitedFolderInfo.visitedFolderSetForPriviousDays = HashMap()
        }

        // History with no date is stamped as today.
        if (visitedFolderInfo.todayDateStr.isNullOrEmpty()) {
            visitedFolderInfo.todayDateStr = DiskCacheUtils.todayDateStr
        }

        var todayVisitedFileNameSet = if (todayVisitedFileNameSetMapStr.isNullOrEmpty()) {
            emptyTodayVisitedSet
        } else {
            try {
                GsonUtils.gson.fromJson<HashSet<String>>(
                    todayVisitedFileNameSetMapStr,
                    object : TypeToken<HashSet<String?>?>() {
                    }.type
                )
            } catch (throwable: Throwable) {
                SentryLogcatAdapter.e(
                    "XhsDiskManager",
                    ("2-parseUsageRateInfo, 3, Exception: "
                            + throwable.javaClass.canonicalName + ", " + throwable.message)
                )
                if (XYUtilsCenter.isDebug) {
                    File(todayVisitedFileInfoPath).delete()
                    throw throwable
                }
                emptyTodayVisitedSet
            }
        }

        // HashSet equality is compared, so an empty parsed set is skipped just like the
        // placeholder.
        if (todayVisitedFileNameSet != emptyTodayVisitedSet) {
            visitedFolderInfo.todayVisitedFolderSet.addAll(todayVisitedFileNameSet)
        }

        // Runs after today's paths are merged, so it sees the combined data.
        visitedFolderInfo.tryProcessObsoleteData()

        return visitedFolderInfo
    }

    /**
     * Writes the whole history under the same key that loadUsageRateInfo reads. commit() writes
     * synchronously.
     */
    fun saveUsageRateInfoForAllDay() {
        folderUsageRateInfo?.let {
            val folderUsageRateInfoStr = DiskCacheGsonUtils.gson.toJson(
                folderUsageRateInfo,
                object : TypeToken<VisitedFolderInfo?>() {}.type
            )
            XhsDiskManager.xhsDiskSp.edit().putString("key_folder_subfile_usage_rate_info_1", folderUsageRateInfoStr)
                .commit()
        } ?: kotlin.run {
            XhsDiskManager.xhsDiskSp.edit().putString("key_folder_subfile_usage_rate_info_1", "{}")
                .commit()
        }
    }

    /**
     * Skipped until ByteHook init has finished. Otherwise it queues UsageRateStatSaveTodayFileData
     * on LightExecutor, off the caller's thread.
     */
    fun saveUsageRateInfoForToday() {
        if (XhsDiskManager.byteHookInitFinish) {
            LightExecutor
                .submitNamedFunction("saveTodayVisitedFileData", UsageRateStatSaveTodayFileData)
        }
    }

    /**
     * Placeholder for a missing or unparsable today file, compared against in parseUsageRateInfo.
     */
    private val emptyTodayVisitedSet = HashSet<String>()

    /**
     * At most one report per calendar day. The two early exits send an exitReason marker (1 =
     * already reported today, 2 = no history) and do not store the date, so a later start tries
     * again.
     */
    private fun tryReportUsageRateInfo() {
        val lastReportDateStr = XhsDiskManager.xhsDiskSp
            .getString("key_last_report_usage_rate_date_str", "") ?: ""
        if (lastReportDateStr.isNotEmpty() && (lastReportDateStr == DiskCacheUtils.todayDateStr)) {
            Log.i(
                "XhsDiskManager",
                "3-tryReportUsageRateInfo, 1, lastReportDateStr = " + lastReportDateStr + ", 今天已上报过，所以不再上报"
            )
            SingleFolderUsageRateInfo("exitReasonInfo").apply {
                exitReason = 1
            }.let {
                reportUsageRateInfo(it)
            }
            return
        }

        if (XYUtilsCenter.isDebug) {
            Log.d(
                "XhsDiskManager",
                ("3-tryReportUsageRateInfo, 2, lastReportDateStr = "
                        + lastReportDateStr + ", visitedFolderSetForPriviousDays.size = " + folderUsageRateInfo.visitedFolderSetForPriviousDays.size)
            )
        }

        if (folderUsageRateInfo.visitedFolderSetForPriviousDays.size == 0) {
            if (XYUtilsCenter.isDebug) Log.d("XhsDiskManager", "3-tryReportUsageRateInfo, 3, 没有可以用来上报的数据")
            SingleFolderUsageRateInfo("exitReasonInfo").apply {
                exitReason = 2
            }.let {
                reportUsageRateInfo(it)
            }
            return
        }

        // Maps the seven previous days to indices, with yesterday as 1 and seven days ago as 7.
        // Debug builds shift today by dayOffset first. For example, if today is the 10th, the 9th
        // maps to 1 and the 3rd to 7.
        val calendar = Calendar.getInstance()
        // 为了 debug 方便
        if (XYUtilsCenter.isDebug) {
            calendar.add(Calendar.DAY_OF_YEAR, DiskCacheUtils.dayOffset)
        }
        val singleUsageInfoMap = HashMap<String, SingleFolderUsageRateInfo>()
        val dateStr2IndexMap = LinkedHashMap<String, Int>()
        for (i in 1..7) {
            calendar.add(Calendar.DAY_OF_YEAR, -1)
            val dateStr = DiskCacheUtils.dateFormat.format(calendar.time)
            dateStr2IndexMap[dateStr] = i
        }
        for (visitedFolderEntry in folderUsageRateInfo.visitedFolderSetForPriviousDays.entries) {
            val index = dateStr2IndexMap[visitedFolderEntry.key]
            // A history date outside the seven-day window throws in debug and is skipped in
            // release.
            if (index == null) {
                if (XYUtilsCenter.isDebug) throw RuntimeException("dateStr2IndexMap[visitedFolderEntry.key] is null, dateStr = " + visitedFolderEntry.key)
                continue
            }

            // Only day indices listed in reportDayList count toward a folder.
            if (!currentConfig.reportDayList.contains(index)) {
                continue
            }

            // Builds one info per path and collects the day indices on which it was visited. For
            // example, visits yesterday and three days ago give reportDaySet {1, 3}.
            for (visitedFile in visitedFolderEntry.value) {
                var singleUsageInfo = singleUsageInfoMap[visitedFile]
                if (singleUsageInfo == null) {
                    singleUsageInfo = SingleFolderUsageRateInfo(visitedFile)
                    singleUsageInfoMap[visitedFile] = singleUsageInfo
                }
                singleUsageInfo.reportDaySet.add(index)
            }
        }

        // 如果 fresco 相关文件夹存在，则使用特殊对象
        frescoFolderPaths.forEach { frescoFolderPath ->
            val frescoFolder = File(DiskCacheUtils.toAbsolutePath(frescoFolderPath))
            // Each existing fresco folder replaces any entry for the same path with a
            // FrescoFolderUsageRateInfo covering every default report day, whether or not it was
            // visited.
            if (!frescoFolder.exists()) {
                return@forEach
            }
            FrescoFolderUsageRateInfo(frescoFolderPath).apply {
                reportDaySet.addAll(UsageRateStatConfig.defaultReportDayList)
            }.let {
                singleUsageInfoMap[frescoFolderPath] = it
            }
        }

        // A folder is reported only if needReport holds, it has at least min_child_file_num
        // children, and its size reaches min_folder_size_in_m MB. With the default of 10, a 9 MB
        // folder is skipped. Usage rate is calculated only for folders that pass.
        for (singleUsageRateInfo in singleUsageInfoMap.values) {
            if (!singleUsageRateInfo.needReport) {
                continue
            }

            // 文件夹内文件的数量
            if (singleUsageRateInfo.childFileCount < currentConfig.min_child_file_num) {
                if (XYUtilsCenter.isDebug) Log.d(
                    "XhsDiskManager",
                    "3-tryReportUsageRateInfo, 4, " + singleUsageRateInfo.normalizedFilePath + "中子文件数量为" + singleUsageRateInfo.childFileCount + ", 小于" + currentConfig.min_child_file_num + "，不上报"
                )
                continue
            }
            // 文件夹大小达到一定数值才可以上报
            if (singleUsageRateInfo.fileSize < currentConfig.min_folder_size_in_m * 1024L * 1024) {
                if (XYUtilsCenter.isDebug) Log.d(
                    "XhsDiskManager",
                    "3-tryReportUsageRateInfo, 5, " + singleUsageRateInfo.normalizedFilePath + "的大小为" + (singleUsageRateInfo.fileSize / 1024 / 1024) + "M, 小于" + currentConfig.min_folder_size_in_m + "M，不上报"
                )
                continue
            }
            singleUsageRateInfo.calculateUsageRate()
            reportUsageRateInfo(singleUsageRateInfo)
        }

        // Stored only after the loop, so a failure before this point means the next start reports
        // again.
        XhsDiskManager.xhsDiskSp.edit().putString(
            "key_last_report_usage_rate_date_str",
            DiskCacheUtils.todayDateStr
        ).commit()
    }

    private fun reportUsageRateInfo(singleFolderUsageRateInfo: SingleFolderUsageRateInfo) {
        usageRateReporter?.invoke(singleFolderUsageRateInfo)
    }

    /**
     * Root-prefixed relative paths, resolved through DiskCacheUtils.toAbsolutePath.
     */
    private val frescoFolderPaths = mutableListOf(
        "externalRoot/cache/image_manager_disk_cache/v2.ols100.1",
        "externalRoot/cache/image_manager_disk_cache_small/v2.ols100.1"
    )

    private val xypullFolderPaths = arrayListOf(
        "externalRoot/cache/xypullsdk/csr",
        "externalRoot/cache/xypullsdk/raw_data",
        "internalRoot/files/rnBundle_069",
    )
}
