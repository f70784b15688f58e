/*
 * Decides which file accesses and folder listings get reported, and hands each resulting report
 * object to apmInfoCallback. A file access report is deduplicated by full path and sampled with
 * the rule found in singleFileConfigMap. Its stack is captured on the calling thread, and the
 * callback then runs on LightExecutor. Folder reports come from tryReportChildFileInfo, which
 * throttles on a timestamp persisted in XhsDiskManager.xhsDiskSp and then walks
 * config.folder_child_file_config_set. All state sits in mutable properties of this singleton, so
 * the rules must be filled in before any access is reported.
 */
package com.elvatix.disk_manager.disk_info

import android.util.Log
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.elvatix.disk_manager.DiskInfoRecorder
import com.elvatix.disk_manager.XhsDiskManager
import com.lorvodex.thread_lib.data_structure.ConcurrentHashSet
import com.elvatix.disk_manager.usage_rate.ChildFileBaseInfo
import com.elvatix.diskcache.utils.DiskCacheUtils
import java.io.File

object DiskInfoManager {
    val defaultConfig = DiskInfoConfig()

    var config: DiskInfoConfig = defaultConfig
    var singleFileConfigMap = mutableMapOf<String, FileCreateStackConfig>()

    var apmInfoCallback: ((IDiskFileApmInfo) -> Unit)? = null
    /**
     * A full path is added here before the rule lookup and the sampling. A path that misses
     * sampling or has no rule is therefore not tried again while the set still holds it.
     */
    var reportedFilePathSet = ConcurrentHashSet<String>()

    /**
     * SetDiskInfoFilePathsAction reads this array each time it runs and passes it to FileHook.
     */
    var diskInfoFilePathArray = arrayOf<String>()

    @JvmStatic
    fun tryReportAccessFileStack(
        fullFilePath: String,
        relaFilePath: String,
        isRead: Boolean,
        isWrite: Boolean,
        isCreate: Boolean,
        isFolder: Boolean
    ) {
        if (XYUtilsCenter.isDebug) {
            Log.i("XhsDiskManager", "-----FileHook.tryReportAccessFileStack(), 1, filePath = ${fullFilePath}, relaFilePath = $relaFilePath")
        }

        if (reportedFilePathSet.contains(fullFilePath)) {
            if (XYUtilsCenter.isDebug) {
                Log.d("XhsDiskManager", "FileHook.tryReportAccessFileStack(), 2, $fullFilePath 已经上报过了")
            }
            return
        }
        reportedFilePathSet.add(fullFilePath)
        // The rule is looked up by relative path. In debug builds a missing rule throws; in
        // release builds the method silently returns.
        val singleFileCreateStackConfig = singleFileConfigMap[relaFilePath]
        if (singleFileCreateStackConfig == null) {
            if (XYUtilsCenter.isDebug) {
                throw RuntimeException("in tryReportAccessFileStack, singleFileCreateStackConfig is null")
            } else {
                return
            }
        }
        // reportRatio is out of 10000, so a value of 10000 or more always passes. A value of 2500
        // passes only when Math.random()*10000 is at or below 2500, which is about one call in
        // four.
        if (singleFileCreateStackConfig.reportRatio < 10000 && !(Math.random() * 10000 <= singleFileCreateStackConfig.reportRatio)) {
            if (XYUtilsCenter.isDebug) {
                Log.d("XhsDiskManager", "FileHook.tryReportAccessFileStack(), 3, $fullFilePath 本次采样没有命中，不上报")
            }
            return
        }

        // The Throwable is built here, before the executor hop, so the captured stack belongs to
        // the accessing caller and not to the executor thread.
        val stackTraceStr = DiskCacheUtils.stackTraceToString(Throwable("fullFilePath = $fullFilePath"))
        LightExecutor.submitNamedFunction("report_createStackApmInfo") {
            apmInfoCallback?.invoke(
                CreateStackApmInfo(
                    fullFilePath,
                    relaFilePath,
                    isFolder,
                    isRead,
                    isWrite,
                    isCreate,
                    stackTraceStr
                )
            )
            // Relative paths that contain an asterisk are still reported but are never added to
            // recorder.
            if (!relaFilePath.contains("*")) {
                recorder.addInfo(relaFilePath)
            }
        }
    }

    val recorder = DiskInfoRecorder<String>(2, "key_disk_info")

    var lastReportChildFileInfoTimeMs: Long = 0
    // 2 天
    private val minReportChildFileIntervalMs = 172800000L
    fun tryReportChildFileInfo() {
        // Does nothing at all when no folder rules are configured.
        if (config.folder_child_file_config_set.size > 0) {
            // Restores the last report time from preferences the first time it is needed, with 0
            // used when nothing has been stored.
            if (lastReportChildFileInfoTimeMs <= 0) {
                lastReportChildFileInfoTimeMs =
                    XhsDiskManager.xhsDiskSp.getLong("key_last_report_child_file_info_time_in_ms", 0)
            }
            // 距离上次上报超过 2 天时才上报子文件信息
            val currRefreshTimeMs = System.currentTimeMillis() + DiskCacheUtils.dayOffset * 86400000L
            if (XYUtilsCenter.isDebug) {
                Log.d(
                    "XhsDiskManager",
                    "tryReportChildFileInfo, lastReportChildFileInfoTimeInMs = $lastReportChildFileInfoTimeMs, 距离上次上报的时间间隔 = ${currRefreshTimeMs - lastReportChildFileInfoTimeMs}ms, minReportChildFileInfoIntervalInMs = $minReportChildFileIntervalMs"
                )
            }

            // Only non-debug builds are throttled. For example, a report one day ago gives
            // 86400000 ms, which is below 172800000, so the method returns.
            if (!XYUtilsCenter.isDebug && currRefreshTimeMs - lastReportChildFileInfoTimeMs < minReportChildFileIntervalMs) {
                if (XYUtilsCenter.isDebug) {
                    Log.d(
                        "XhsDiskManager",
                        "tryReportChildFileInfo, 距离上次上报的时间小于2天，不上报"
                    )
                }
                return
            }

            // The timestamp is updated and persisted only after every folder has been processed
            // inside this block. Until the block finishes, repeated calls pass the throttle again.
            LightExecutor.executeWhenAppBg("tryReportFolderChildFileInfo") {
                config.folder_child_file_config_set.forEach {
                    tryReportFolderChildFileInfo(it)
                }
                lastReportChildFileInfoTimeMs = currRefreshTimeMs
                XhsDiskManager.xhsDiskSp.edit().putLong("key_last_report_child_file_info_time_in_ms", lastReportChildFileInfoTimeMs).apply()
            }
        }
    }

    fun tryReportFolderChildFileInfo(
        folderChildFileConfig: FolderChildFileConfig
    ) {
        // Rules with an empty folder path are skipped before any sampling or file access.
        if (folderChildFileConfig.normalizedFolderPath.isEmpty()) {
            return
        }
        if (folderChildFileConfig.reportRatio < 10000 && !(Math.random() * 10000 <= folderChildFileConfig.reportRatio)) {
            if (XYUtilsCenter.isDebug) {
                Log.d("XhsDiskManager", "tryReportFolderChildFileInfo, 1, needReport = false")
            }
            return
        }

        val path =
            DiskCacheUtils.toAbsolutePath(folderChildFileConfig.normalizedFolderPath)
        if (path.isNullOrEmpty()) {
            return
        }
        val folder = File(path)
        if (!folder.exists() || !folder.isDirectory) {
            return
        }
        // The entries are counted first. With the default limit of 200, a folder with 250 entries
        // is only logged, while a folder with exactly 200 is reported.
        val childFileCount = folder.listFiles()?.size ?: 0
        if (childFileCount <= folderChildFileConfig.max_report_child_file_count) {
            val files = folder.listFiles()
            if (files != null) {
                var folderTotalSize = 0L
                val childInfoSet = FolderChildFileApmInfo(folderChildFileConfig.normalizedFolderPath)
                // An entry for which createFromFile returns null is left out of the set, but it
                // still counts toward fileNum and fileSize.
                files.forEach { file ->
                    ChildFileBaseInfo.createFromFile(file)?.let {
                        childInfoSet.allChildFileInfoSet.add(it)
                    }
                    folderTotalSize += DiskCacheUtils.getTotalSize(file)
                }
                childInfoSet.fileNum = files.size
                childInfoSet.fileSize = folderTotalSize
                // The callback runs on whatever thread calls this method, and the report is
                // dropped if no callback is set.
                apmInfoCallback?.invoke(childInfoSet)
            }
        } else {
            if (XYUtilsCenter.isDebug) {
                Log.d(
                    "XhsDiskManager",
                    "tryReportFolderChildFileInfo, 子文件数量太多，不上报，normalizedFolderPath = ${folderChildFileConfig.normalizedFolderPath}, childFileCount = $childFileCount, max_report_child_file_count = ${folderChildFileConfig.max_report_child_file_count}"
                )
            }
        }

    }
}
