/*
 * Decides when and what to delete when device storage runs low. loadLowDiskConfig parses the
 * config and turns the mode on. initData loads the saved visit history, merges it into
 * allVisitedFolderSet and registers the paths that can still be cleaned with FileHook.
 * saveTodayVisitedFolderInfo turns the paths FileHook reports back into config paths and persists
 * them. tryCleanWhenLowDisk checks free space and the interval, then runs the callback's clean and
 * doClean, which empties configured folders that are not in allVisitedFolderSet. State lives in
 * these fields and in xhsDiskSp, so calls must go loadLowDiskConfig, initData, then save and
 * clean.
 */
package com.elvatix.disk_manager.low_disk

import android.util.Log
import androidx.annotation.WorkerThread
import com.google.gson.reflect.TypeToken
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.FileUtils
import com.elvatix.disk_manager.XhsDiskManager
import com.elvatix.disk_manager.bytehook.FileHook
import com.lorvodex.thread_lib.data_structure.ConcurrentHashSet
import com.elvatix.disk_manager.low_disk.apm.LowDiskCleanApmReporter
import com.elvatix.disk_manager.low_disk.apm.LowDiskCleanCallback
import com.elvatix.disk_manager.low_disk.apm.LowDiskCleanedFolderInfo
import com.elvatix.diskcache.utils.DiskCacheLog
import com.elvatix.diskcache.utils.DiskCacheUtils
import com.elvatix.diskcache.utils.StorageUtil
import io.sentry.android.core.SentryLogcatAdapter
import java.io.File
import java.util.Calendar
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmField

object LowDiskManager {

    /**
     * Set for the duration of tryCleanWhenLowDisk so that a second call returns early in release
     * builds; debug builds ignore it and let calls overlap.
     */
    @Volatile
    private var cleanRunning = false

    /**
     * 业务方传入低磁盘处理的回调
     */
    lateinit var lowDiskCleanCallback: LowDiskCleanCallback

    /**
     * 是否开启低磁盘模式
     */
    var lowDiskEnabled = false
        /**
         * Only loadLowDiskConfig sets this, to true, and only when the parsed config is not equal
         * to defaultConfig.
         */
        private set

    /**
     * 默认的低磁盘处理配置代码里写死
     */
    val defaultConfig: LowDiskConfig = LowDiskConfig()

    /**
     * 低磁盘处理配置，云控和本地默认
     */
    var config: LowDiskConfig = defaultConfig
        /**
         * Replaced by the parsed config; it stays defaultConfig when the string is null or empty,
         * or when parsing fails in a release build.
         */
        private set

    /**
     * key为配置路径中第一个'/'之后的部分，value为配置里的路径
     */
    @JvmField
    val lowDiskFolderPathMap = ConcurrentHashMap<String, String>()

    /**
     * 所有被访问过的文件夹路径，清理时跳过这些文件夹
     */
    var allVisitedFolderSet = ConcurrentHashSet<String>()
        /**
         * Filled in initData from the previous days' set and today's set, and extended by
         * saveTodayVisitedFolderInfo; doClean reads it to decide which folders to keep.
         */
        private set

    /**
     * 之前几天被访问过的文件夹集合
     */
    var previousDayVisitedFolderSet = ConcurrentHashSet<String>()
        /**
         * Holds the flattened union of the per-day sets kept by loadSavedData; it is either loaded
         * directly (same day) or rebuilt from the per-day map (new day).
         */
        private set

    /**
     * Fallback used when the saved JSON cannot be parsed in a release build.
     */
    private val defaultTodayVisitedFolderInfo = TodayVisitedFolderInfo()

    /**
     * 今日访问文件夹信息
     */
    @Volatile
    var todayVisitedFolderInfo = defaultTodayVisitedFolderInfo
        /**
         * loadSavedData may swap in a parsed instance and, on a new day, mutates its date and set
         * in place.
         */
        private set


    /**
     * Uses equals against the default instance; after a failed parse config is defaultConfig
     * itself, so this returns false and low-disk mode stays off.
     */
    fun hasCustomConfig(): Boolean {
        return config != defaultConfig
    }

    /**
     * Returns the milliseconds since the last clean when that exceeds min_clean_interval_in_hour,
     * otherwise -1. For example, with 24 hours the limit is 86,400,000 ms; a clean 10 hours ago
     * (36,000,000 ms) gives -1.
     */
    fun checkInterval(): Long {
        val lastCleanMillis = XhsDiskManager.xhsDiskSp.getLong("key_last_clean_time_ms", 0)
        // With no recorded clean (stored 0), the interval counts as Int.MAX_VALUE ms, about 596
        // hours, so any limit below that allows a clean.
        val lastCleanInterval = if (lastCleanMillis == 0L) Int.MAX_VALUE.toLong() else System.currentTimeMillis() - lastCleanMillis
        if (lastCleanInterval > config.min_clean_interval_in_hour * 3600000L) {
            return lastCleanInterval
        }
        if (XYUtilsCenter.isDebug) {
            Log.d("XhsDiskManager", "LowDiskManager.checkInterval(), lastCleanInterval = ${lastCleanInterval / 1000}秒, " +
                    "距离上次清理的时间小于${config.min_clean_interval_in_hour}小时，所以不清理")
        }
        return -1
    }

    /**
     * Returns the total bytes freed: the rescache trim plus the pre-deletion size of each
     * configured folder that was emptied. Folders in allVisitedFolderSet and folders that do not
     * exist are skipped.
     */
    @WorkerThread
    fun doClean(): Long {
        var totalFolderCleanedSize = 0L
        DiskCacheUtils.logCollection("LowDiskManager.doClean(), 1", "allVisitedFolderSet", allVisitedFolderSet)
        // The clean time is written before any deletion, so checkInterval measures from the start
        // of this run even if a later step throws.
        XhsDiskManager.xhsDiskSp.edit().putLong("key_last_clean_time_ms", System.currentTimeMillis()).commit()
        val rescacheCleanedSize = LowDiskCleaner.trimResCacheFolder(config.rescache_threshhold_in_m)
        LowDiskCleanApmReporter.getApmInfo().rescacheCleanedSize = rescacheCleanedSize
        totalFolderCleanedSize += rescacheCleanedSize
        if (XYUtilsCenter.isDebug) {
            Log.d("XhsDiskManager", "LowDiskManager.doClean(), 2, rescacheCleanedSize = $rescacheCleanedSize")
        }

        var fileNum: Int
        var cleanedSize: Long
        // The !! relies on ensureCleanFolderPathSet having run in loadLowDiskConfig, which happens
        // whenever low-disk mode was turned on.
        config.low_disk_clean_folderpath_set!!.forEach {
            if (allVisitedFolderSet.contains(it)) {
                if (XYUtilsCenter.isDebug) {
                    Log.d("XhsDiskManager", "LowDiskManager.doClean(), 3, $it 被访问过，不清理")
                }
                return@forEach
            }
            val file = File(DiskCacheUtils.toAbsolutePath(it))
            if (!file.exists()) {
                if (XYUtilsCenter.isDebug) {
                    Log.d("XhsDiskManager", "LowDiskManager.doClean(), 4, $it 文件夹不存在")
                }
                return@forEach
            }
            // The size is measured before deletion, because afterwards it would read as 0; it is
            // what gets reported as cleaned.
            cleanedSize = FileUtils.getDirLength(file)
            // This counts only the entries directly inside the folder, not nested files; it is -1
            // when listFiles returns null.
            fileNum = file.listFiles()?.size ?: -1
            // An empty folder is left alone, and a folder whose deletion reports failure adds
            // nothing to the total or the report.
            if (cleanedSize > 0 && FileUtils.deleteFilesInDir(file)) {
                totalFolderCleanedSize += cleanedSize
                LowDiskCleanApmReporter.addFolderInfo(LowDiskCleanedFolderInfo(it, cleanedSize, fileNum))
                if (XYUtilsCenter.isDebug) {
                    Log.d("XhsDiskManager", "LowDiskManager.doClean(), 5, $it 被清理，fileNum = $fileNum, cleanedSize = ${with(DiskCacheUtils) { (cleanedSize).format_byte_M() }}")
                }
            } else {
                if (XYUtilsCenter.isDebug) {
                    Log.d("XhsDiskManager", "LowDiskManager.doClean(), 6, $file 的大小为0， cleanedSize = $cleanedSize")
                }
            }
        }
        return totalFolderCleanedSize
    }

    /**
     * A parsed config may carry null in this field; an empty ordered set lets the later !! uses go
     * through with nothing to clean.
     */
    fun ensureCleanFolderPathSet() {
        if (config.low_disk_clean_folderpath_set == null) {
            config.low_disk_clean_folderpath_set = LinkedHashSet()
        }
    }

    /**
     * The order matters: loadSavedData must fill the visited sets before they are merged, and the
     * merge must happen before the path loop, so visited folders never reach lowDiskFolderPathMap
     * or FileHook.
     */
    fun initData() {
        /************************************************************ 加载上次退出保存的数据 start ************************************************************/
        loadSavedData()
        /************************************************************ 加载上次退出保存的数据 end ************************************************************/

        /************************************************************ 获取上报的相对路径和实际的绝对路径的映射关系 并且处理 FileHook 相关的操作 start ************************************************************/
        previousDayVisitedFolderSet.remove("")
        allVisitedFolderSet.addAll(previousDayVisitedFolderSet)
        allVisitedFolderSet.addAll(todayVisitedFolderInfo.todayVisitedFolderSet)
        for (lowDiskCleanFolderRelativePath in config.low_disk_clean_folderpath_set!!) {

            // Skips paths with no '/' (index -1) or a leading '/' (index 0), because the map key
            // is what follows the first slash.
            if (lowDiskCleanFolderRelativePath.indexOf('/') < 1) {
                continue
            }
            // Skips paths whose first slash is the last character, as in "cache/" (index 5, length
            // 6), which would give an empty key.
            if (lowDiskCleanFolderRelativePath.indexOf('/') >= lowDiskCleanFolderRelativePath.length - 1) {
                continue
            }
            // Visited folders get no map entry, so FileHook is not given them to watch and doClean
            // skips them anyway.
            if (allVisitedFolderSet.contains(lowDiskCleanFolderRelativePath)) {
                continue
            }
            // For example, the config path "cache/img/a" is stored under the key "img/a", and
            // saveTodayVisitedFolderInfo maps reported keys back through this entry.
            lowDiskFolderPathMap[lowDiskCleanFolderRelativePath.substring(lowDiskCleanFolderRelativePath.indexOf('/') + 1)] = lowDiskCleanFolderRelativePath
        }
        if (lowDiskFolderPathMap.size > 0) {
            // The keys are copied into an array now, and the listener passes that array to
            // FileHook once ByteHook has finished initializing.
            val lowDiskFolderPathArray = lowDiskFolderPathMap.keys.toTypedArray()
            XhsDiskManager.registerByteHookInitCompleteListener {
                FileHook.setLowDiskFolderPathArray(lowDiskFolderPathArray)
            }
            if (XYUtilsCenter.isDebug) {
                Log.d("XhsDiskManager", "LowDiskManager.initData(), lowDiskFolderPathMap = ${GsonUtils.gsonPretty.toJson(lowDiskFolderPathMap, object : TypeToken<ConcurrentHashMap<String, String>>() {}.type)}")
                Log.d("XhsDiskManager", "LowDiskManager.initData(), lowDiskFolderPathArray = ${GsonUtils.gsonPretty.toJson(lowDiskFolderPathArray, object : TypeToken<Array<String>>() {}.type)}")
            }
        }
        /************************************************************ 获取上报的相对路径和实际的绝对路径的映射关系 并且处理 FileHook 相关的操作 end ************************************************************/
    }


    /**
     * 解析云控下发的配置，解析失败时使用默认配置
     */
    fun loadLowDiskConfig(lowDiskConfigStr: String?) {

        /************************************************************ 加载云控配置 start ************************************************************/
        if (XYUtilsCenter.isDebug) {
            DiskCacheLog.logDebugWithTag("XhsDiskManager", "LowDiskManager.loadLowDiskConfig(), 1, lowDiskConfigStr = ${lowDiskConfigStr}")
        }
        // A null or empty string leaves config unchanged and lowDiskEnabled false.
        if (!lowDiskConfigStr.isNullOrEmpty()) {
            // In debug a parse error is rethrown; in release it falls back to defaultConfig, which
            // hasCustomConfig then rejects.
            config = try {
                GsonUtils.gson.fromJson(lowDiskConfigStr, object : TypeToken<LowDiskConfig>() {}.type)
            } catch (e: Throwable) {
                if (XYUtilsCenter.isDebug) {
                    throw e
                }
                defaultConfig
            }
            // Low-disk mode turns on only for a config that differs from the default; FileHook is
            // switched on through the listener, after ByteHook has initialized.
            if (hasCustomConfig()) {
                ensureCleanFolderPathSet()
                if (XYUtilsCenter.isDebug) {
                    DiskCacheLog.logDebugWithTag("XhsDiskManager", "LowDiskManager.loadLowDiskConfig(), 2, call FileHook.enableLowDisk()")
                }
                lowDiskEnabled = true
                XhsDiskManager.registerByteHookInitCompleteListener {
                    FileHook.enableLowDisk()
                }
            }
        }
        if (XYUtilsCenter.isDebug) {
            Log.d("XhsDiskManager", "LowDiskManager.loadLowDiskConfig(), 3, lowDiskConfig = " + GsonUtils.gsonPretty.toJson(config, object : TypeToken<LowDiskConfig>() {}.type))
        }
        /************************************************************ 加载云控配置 end ************************************************************/
    }

    /**
     * 加载上次退出保存的数据
     */
    fun loadSavedData() {
        val lowDiskTodayVisitedFolderInfoStr = XhsDiskManager.xhsDiskSp.getString("key_low_disk_today_visited_folder_info", "")
        DiskCacheLog.logDebugWithTag("XhsDiskManager", "LowDiskManager.loadSavedData(), lowDiskTodayVisitedFolderInfoStr = ${lowDiskTodayVisitedFolderInfoStr}")
        if (!lowDiskTodayVisitedFolderInfoStr.isNullOrEmpty()) {
            todayVisitedFolderInfo = try {
                GsonUtils.gson.fromJson(
                    lowDiskTodayVisitedFolderInfoStr,
                    object : TypeToken<TodayVisitedFolderInfo>() {}.type
                )
            } catch (e: Throwable) {
                SentryLogcatAdapter.e("XhsDiskManager", "LowDiskManager.loadSavedData(), Exception: ${e::class.java.canonicalName}, ${e.message}")
                if (XYUtilsCenter.isDebug) {
                    throw e
                }
                defaultTodayVisitedFolderInfo
            }
        }
        if (XYUtilsCenter.isDebug) {
            Log.d("XhsDiskManager", "LowDiskManager.loadSavedData(), 1, DiskCacheUtils.todayDateStr = ${DiskCacheUtils.todayDateStr}, todayVisitedFolderInfo = ${
                GsonUtils.gsonPretty.toJson(todayVisitedFolderInfo, object : TypeToken<TodayVisitedFolderInfo>() {}.type)
            }")
        }

        // A stored date that differs from today means a new day has started since the last save:
        // yesterday's set is archived into the per-day map, the map is pruned and flattened, and
        // everything is written back. A null date takes the same-day branch.
        if (todayVisitedFolderInfo.todayDateStr != null && todayVisitedFolderInfo.todayDateStr != DiskCacheUtils.todayDateStr) {

            var previousDayVisitedFolderMap = ConcurrentHashMap<String, Set<String>>()

            // 读取存储的 previousDayVisitedFolderMap
            val map: String? = XhsDiskManager.xhsDiskSp.getString("key_previous_day_visited_folder_map", "")
            if (!map.isNullOrEmpty()) {
                // A corrupt map is reported, rethrown in debug and replaced by an empty map in
                // release.
                previousDayVisitedFolderMap = try {
                    GsonUtils.gson.fromJson(map, object : TypeToken<ConcurrentHashMap<String, Set<String>>>() {}.type)
                } catch (e: Throwable) {
                    SentryLogcatAdapter.e("XhsDiskManager", "LowDiskManager.loadSavedData(), Exception: ${e::class.java.canonicalName}, ${e.message}")
                    if (XYUtilsCenter.isDebug) {
                        throw e
                    }
                    ConcurrentHashMap()
                }
            }

            val previousDayStr = todayVisitedFolderInfo.todayDateStr
            // 将todayVisitedFolderInfo更新到 previousDayVisitedFolderMap
            if (todayVisitedFolderInfo.todayVisitedFolderSet.size > 0 && previousDayStr.isNotEmpty()) {
                previousDayVisitedFolderMap[previousDayStr] = todayVisitedFolderInfo.todayVisitedFolderSet
            }

            // 更新 todayVisitedFolderInfo 的数据为今天
            todayVisitedFolderInfo.todayDateStr = DiskCacheUtils.todayDateStr
            // The same instance is reset in place, so todayVisitedFolderInfo now holds today's
            // date and an empty set.
            todayVisitedFolderInfo.todayVisitedFolderSet = ConcurrentHashSet()

            previousDayVisitedFolderMap = updatePreviousDayVisitedFolderMap(previousDayVisitedFolderMap)
            previousDayVisitedFolderMap.remove("")

            // Every day still in the map is added to previousDayVisitedFolderSet.
            for ((_, value) in previousDayVisitedFolderMap) {
                previousDayVisitedFolderSet.addAll(value)
            }
            if (XYUtilsCenter.isDebug) {
                Log.d("XhsDiskManager", "LowDiskManager.loadSavedData(), 2, previousDayVisitedFolderMap = ${
                    GsonUtils.gsonPretty.toJson(previousDayVisitedFolderMap, object : TypeToken<ConcurrentHashMap<String, Set<String>>>() {}.type)
                }")
                Log.d("XhsDiskManager", "LowDiskManager.loadSavedData(), 2, priviousDayVisitedFolderSet = ${
                    GsonUtils.gsonPretty.toJson(previousDayVisitedFolderSet, object : TypeToken<ConcurrentHashSet<String>>() {}.type)
                }")
            }

            // 跨天后立即更新存储
            val editor = XhsDiskManager.xhsDiskSp.edit()
            editor.putString("key_low_disk_today_visited_folder_info", GsonUtils.gson.toJson(todayVisitedFolderInfo, object : TypeToken<TodayVisitedFolderInfo>() {}.type))
            editor.putString("key_previous_day_visited_folder_map", GsonUtils.gson.toJson(previousDayVisitedFolderMap, object : TypeToken<ConcurrentHashMap<String, Set<String>>>() {}.type))
            editor.putString("key_previous_day_visited_folder_set", GsonUtils.gson.toJson(previousDayVisitedFolderSet, object : TypeToken<ConcurrentHashSet<String>>() {}.type))
            editor.commit()
        } else {
            // On the same day only the flattened set is needed; the per-day map stays untouched
            // until the date changes.
            val lowDiskPreviousDayVisitedFolderSetStr = XhsDiskManager.xhsDiskSp.getString("key_previous_day_visited_folder_set", "")
            if (!lowDiskPreviousDayVisitedFolderSetStr.isNullOrEmpty()) {
                previousDayVisitedFolderSet = try {
                    GsonUtils.gson.fromJson(lowDiskPreviousDayVisitedFolderSetStr, object : TypeToken<ConcurrentHashSet<String>>() {}.type)
                } catch (e: Throwable) {
                    SentryLogcatAdapter.e("XhsDiskManager", "LowDiskManager.loadSavedData(), Exception: ${e::class.java.canonicalName}, ${e.message}")
                    if (XYUtilsCenter.isDebug) {
                        throw e
                    }
                    ConcurrentHashSet()
                }
                if (XYUtilsCenter.isDebug) {
                    Log.d("XhsDiskManager", "LowDiskManager.loadSavedData(), 3, priviousDayVisitedFolderSet = ${GsonUtils.gsonPretty.toJson(previousDayVisitedFolderSet, object : TypeToken<ConcurrentHashSet<String>>() {}.type)}")
                }
            }
        }
    }

    /**
     * 保存今天访问过的文件夹信息
     */
    fun saveTodayVisitedFolderInfo() {

        // 获取当天访问过的路径的相对路径的集合
        val relativePathSet = FileHook.getLowDiskVisitedFolderPathSet() ?: return

        // 将相对路径转换为配置里的路径的集合之后，更新 todayVisitedFolderInfo，且进行持久化存储
        val visitedFolderSet = mutableSetOf<String>()
        for (relativePath in relativePathSet) {
            // Keys unknown to lowDiskFolderPathMap, and empty values, are dropped, so only
            // configured folders are recorded.
            val absolutePath = lowDiskFolderPathMap[relativePath]
            if (absolutePath?.isNotEmpty() == true) {
                visitedFolderSet.add(absolutePath)
            }
        }
        DiskCacheUtils.logCollection("LowDiskManager.saveTodayVisitedFolderInfo(), 1", "visitedFolderSet", visitedFolderSet)
        if (visitedFolderSet.size > 0) {
            val sizeBefore = todayVisitedFolderInfo.todayVisitedFolderSet.size
            todayVisitedFolderInfo.todayVisitedFolderSet.addAll(visitedFolderSet)
            allVisitedFolderSet.addAll(visitedFolderSet)
            val sizeAfter = todayVisitedFolderInfo.todayVisitedFolderSet.size
            Log.d("XhsDiskManager", "LowDiskManager.saveTodayVisitedFolderInfo(), 2, " +
                    "sizeBefore = $sizeBefore, " +
                    "sizeAfter = $sizeAfter, " +
                    "todayVisitedFolderInfo = ${GsonUtils.gsonPretty.toJson(todayVisitedFolderInfo, object : TypeToken<TodayVisitedFolderInfo>() {}.type)}")
            // The data is written only when the set actually grew, which avoids a commit on every
            // trip to the background when nothing new was visited.
            if (sizeAfter > sizeBefore) {
                val editor = XhsDiskManager.xhsDiskSp.edit()
                editor.putString("key_low_disk_today_visited_folder_info", GsonUtils.gson.toJson(todayVisitedFolderInfo, object : TypeToken<TodayVisitedFolderInfo>() {}.type)).commit()
            }
        }
    }


    /**
     * Drops per-day entries older than maxMonitorDays. The map is rebuilt only when its smallest
     * key compares below the cutoff date string; otherwise it is returned as is.
     */
    private fun updatePreviousDayVisitedFolderMap(previousDayVisitedFolderMap: ConcurrentHashMap<String, Set<String>>): ConcurrentHashMap<String, Set<String>> {
        /************************************************************ 删除过期的文件夹访问路径的集合数据 start ************************************************************/
        // 找到最早的数据的日期
        var earliestDateStr: String? = ""
        // The earliest key is found by plain string comparison of the date keys.
        for ((key) in previousDayVisitedFolderMap) {
            if (earliestDateStr?.isEmpty() == true || key < earliestDateStr!!) {
                earliestDateStr = key
            }
        }
        // 找到配置允许的最早的数据的日期
        val configEaliestDateStr = DiskCacheUtils.getDateString(-config.maxMonitorDays + DiskCacheUtils.dayOffset)
        if (XYUtilsCenter.isDebug) {
            Log.i("XhsDiskManager", "LowDiskManager.updatePreviousDayVisitedFolderMap(), 1," +
                    " earliestDateStr = $earliestDateStr, configEaliestDateStr = $configEaliestDateStr")
        }
        // 根据实际数据的最早日期和配置允许的最早日期决策是否更新数据，并执行更新的操作
        val maxMonitorDays = Math.max(1, config.maxMonitorDays)
        return if (!earliestDateStr.isNullOrEmpty() && configEaliestDateStr > earliestDateStr) {
            // 存在过期数据
            if (XYUtilsCenter.isDebug) {
                Log.i("XhsDiskManager", "LowDiskManager.updatePreviousDayVisitedFolderMap(), 2, 存在过期数据，更新previousDayVisitedFolderMap")
            }

            //更新previousDayVisitedFolderMap
            val todayCalendar: Calendar = Calendar.getInstance()
            // Applies the debug day shift, so the calendar matches the shifted todayDateStr.
            if (XYUtilsCenter.isDebug && DiskCacheUtils.dayOffset != 0) {
                todayCalendar.add(Calendar.DAY_OF_YEAR, DiskCacheUtils.dayOffset)
            }
            //新建 previousDayVisitedFolderMap
            val newMap = ConcurrentHashMap<String, Set<String>>()
            // 只保留今天之前 maxMonitorDays 天的数据
            for (i in 1..maxMonitorDays) {
                todayCalendar.add(Calendar.DAY_OF_YEAR, -1)
                val dateStr = DiskCacheUtils.dateFormat.format(todayCalendar.time)
                val dateSet = previousDayVisitedFolderMap[dateStr]
                dateSet?.let {
                    newMap[dateStr] = dateSet
                }
            }
            newMap
        } else {
            // configEaliestDateStr不比earliestDateStr大，不存在过期数据，不用更新previousDayVisitedFolderMap
            if (XYUtilsCenter.isDebug) {
                Log.i("XhsDiskManager", "LowDiskManager.updatePreviousDayVisitedFolderMap(), 3, " +
                        "configEaliestDateStr不比earliestDateStr大，不存在过期数据，不用更新previousDayVisitedFolderMap")
            }
            previousDayVisitedFolderMap
        }
        /************************************************************ 删除过期的文件夹访问路径的集合数据 end ************************************************************/
    }

    fun tryCleanWhenLowDisk() {
        // In debug builds the running flag is ignored, so overlapping calls are allowed.
        if(cleanRunning && !XYUtilsCenter.isDebug) {
            return
        }
        cleanRunning = true
        val availableStorage: Long = StorageUtil.getAvailableStorage()
        if (XYUtilsCenter.isDebug) {
            Log.d("XhsDiskManager", "LowDiskManager.tryCleanWhenLowDisk(), 2, availableStorage（单位M） = ${availableStorage / 1048576L}")
        }
        // A clean happens only when free storage is between 0 and the threshold. For example, a
        // threshold of 500 MB is 524,288,000 bytes; a negative reading takes the else branch.
        if (availableStorage in 0..config.low_disk_threshhold_in_m * 1048576L) {
            val cleanStartTime = System.currentTimeMillis()
            /************************************************************ 获取清理时间间隔 start ************************************************************/
            // 距离上次清理的时间
            val lastCleanInterval = checkInterval()
            // The flag must be cleared before this early return, or later release-build calls
            // would keep returning early.
            if (lastCleanInterval < 0) {
                cleanRunning = false
                return
            }
            // The report is reset only after the interval check passes, so a skipped run keeps the
            // previous data.
            LowDiskCleanApmReporter.reset()
            /************************************************************ 获取清理时间间隔 end ************************************************************/

            var totalCleanedSize = 0L

            /************************************************************ fresco start ************************************************************/
            val frescoCleanSize = lowDiskCleanCallback.cleanAndMeasure(config)
            LowDiskCleanApmReporter.getApmInfo().frescoCleanedSize = frescoCleanSize
            totalCleanedSize += frescoCleanSize
            if (XYUtilsCenter.isDebug) {
                Log.d("XhsDiskManager", "LowDiskManager.tryCleanWhenLowDisk(), 4, frescoCleanedSize = ${with(DiskCacheUtils) { (frescoCleanSize).format_byte_M() }}")
            }
            /************************************************************ fresco end ************************************************************/

            /************************************************************ 处理自定义文件夹清理 start ************************************************************/
            LowDiskCleanApmReporter.getApmInfo().cleanInterval = lastCleanInterval.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
            LowDiskCleanApmReporter.getApmInfo().deviceLeftDiskSizeBeforeClean = availableStorage
            totalCleanedSize += doClean()
            LowDiskCleanApmReporter.getApmInfo().totalCleanedSize = totalCleanedSize
            LowDiskCleanApmReporter.getApmInfo().deepCleanDuration = (System.currentTimeMillis() - cleanStartTime).toInt()
            // Estimated by adding the cleaned size, not measured again after deletion.
            LowDiskCleanApmReporter.getApmInfo().deviceLeftDiskSizeAfterClean =  LowDiskCleanApmReporter.getApmInfo().deviceLeftDiskSizeBeforeClean + totalCleanedSize
            lowDiskCleanCallback.onPrepareClean(config)
            if (XYUtilsCenter.isDebug) {
                Log.d("XhsDiskManager", "LowDiskManager.tryCleanWhenLowDisk(), 5, 清理结束，" +
                        "totalCleanedSize = ${with(DiskCacheUtils) { (totalCleanedSize).format_byte_M() }}, costTime = ${LowDiskCleanApmReporter.getApmInfo().deepCleanDuration}")
            }
            /************************************************************ 处理自定义文件夹清理 end ************************************************************/
        } else {
            if (XYUtilsCenter.isDebug) {
                Log.d("XhsDiskManager", "LowDiskManager.tryCleanWhenLowDisk(), 3, 剩余空间大于${config.low_disk_threshhold_in_m}M，不清理")
            }
        }
        cleanRunning = false
    }
}
