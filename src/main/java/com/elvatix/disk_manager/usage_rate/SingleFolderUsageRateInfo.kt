/*
 * Measures how many of one folder's direct children were modified recently and keeps the results
 * in Gson-exposed fields. Building an instance runs init(), which resolves the absolute path,
 * counts children and subfolders, sums the size and, if configured, records every child's info.
 * calculateUsageRate() must come after that and relies on callers filling reportDaySet first,
 * because it is empty by default. For each day window it stores the share of children modified
 * inside that window, in units of 1/10000, in usageRateMap.
 */
package com.elvatix.disk_manager.usage_rate

import android.util.Log

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.FileUtils
import com.elvatix.diskcache.utils.DiskCacheUtils

import java.io.File
import java.io.FileFilter
import kotlin.math.min

@Keep
open class SingleFolderUsageRateInfo(@Expose val normalizedFilePath: String) {
    @Expose
    var childFileCount: Int = 0
    @Expose
    var childFolderCount: Int = 0
    var exitReason: Int = 0
    @Expose
    var fileSize: Long = 0
    @Expose
    var usageRateMap: HashMap<Int, Int> = HashMap()
    @Expose
    var reportDaySet: HashSet<Int> = HashSet()
    @Expose
    var allChildFileInfoSet: MutableSet<ChildFileBaseInfo> = LinkedHashSet()
    @Expose
    var visitedChildFileInfoSet: MutableSet<ChildFileBaseInfo> = LinkedHashSet()
    @Expose
    var realFilePath: String = ""
    /**
     * This is read once at construction and is null for folders without their own entry, which
     * turns off both child-set reports.
     */
    val singleFolderUsageRateStatConfig: SingleFolderUsageRateStatConfig? = UsageRateStatManager.folderConfigMap[normalizedFilePath]

    // Sampled once per instance; a ratio of 10000 or more always reports
    val needReport: Boolean by lazy {
        val reportRatio = singleFolderUsageRateStatConfig?.reportRatio ?: UsageRateStatManager.currentConfig.default_single_folder_report_ratio
        // For example, a ratio of 1000 reports when the random draw in [0, 10000) is at most 1000,
        // so about one instance in ten reports.
        reportRatio >= 10000 || (Math.random() * 10000) <= reportRatio
    }

    /**
     * Property initializers above run first, so the config lookup is done; a subclass override of
     * init() runs before the subclass's own fields are initialized.
     */
    init {
        init()
    }

    open fun calculateUsageRate() {
        // The childFileCount check also keeps the rate division below from dividing by zero.
        if (reportDaySet.isNotEmpty() && childFileCount != 0) {
            val realFile = File(realFilePath)
            if (!realFile.exists()) {
                return
            }

            // Children are listed again here, so the count can differ from childFileCount taken at
            // init; the clamp to 10000 below covers growth.
            val totalChildFileList = realFile.listFiles() ?: return

            if (singleFolderUsageRateStatConfig?.reportVisitedChildFileSet == true) {
                val visitedChildFileList = mutableListOf<File>()
                // Files modified within the last seven days
                totalChildFileList.forEach {
                    // The window is measured from the start of today, not from the current time.
                    if (it.lastModified() + 604800000L > DiskCacheUtils.getTodayStartMillis()) {
                        visitedChildFileList.add(it)
                    }
                }

                if (visitedChildFileList.isNotEmpty()) {
                    visitedChildFileList.forEach {
                        ChildFileBaseInfo.createFromFile(it)?.let {
                            visitedChildFileInfoSet.add(it)
                        }
                    }
                }
            }

            val todayStartMillis = DiskCacheUtils.getTodayStartMillis()
            reportDaySet.forEach { index ->
                val realVisitedChildFileList = mutableListOf<File>()
                // For example, index 3 gives 259200000 ms, so a child counts if it was modified
                // after the start of today minus three days.
                val visitedTime = 86400000L * index
                totalChildFileList.forEach {
                    if (it.lastModified() + visitedTime > todayStartMillis) {
                        realVisitedChildFileList.add(it)
                    }
                }

                // Usage rate in units of 1/10000
                val visitedChildFileCount = realVisitedChildFileList.size
                // For example, 4 recent children out of 20 gives 4 * 10000 / 20 = 2000, which is
                // 20%; integer division truncates.
                val usageRate = (visitedChildFileCount * 10000) / childFileCount
                usageRateMap[index] = min(usageRate, 10000)

                if (XYUtilsCenter.isDebug) {
                    Log.d(
                        "XhsDiskManager",
                        "----------SingleFolderUsageRateInfo.calculateUsageRate, realFilePath = $realFilePath, " +
                            "index = $index, visitedChildFileCount = $visitedChildFileCount, totalChildFileCount = $childFileCount, usageRate = $usageRate"
                    )
                }
            }
        }
    }

    internal open fun init() {
        realFilePath = DiskCacheUtils.toAbsolutePath(normalizedFilePath)
        // If no path is resolved, every count, the size and both child sets stay at their
        // defaults.
        if (realFilePath.isNullOrEmpty()) {
            return
        }

        val realFile = File(realFilePath)
        if (realFile.exists() && realFile.isDirectory) {
            val fileList = realFile.listFiles()
            // A null listing, from an I/O error, is counted as zero children.
            childFileCount = fileList?.size ?: 0

            val folderList = realFile.listFiles(object : FileFilter {
                override fun accept(file: File): Boolean {
                    return file.isDirectory
                }
            })
            childFolderCount = folderList?.size ?: 0

            fileSize = FileUtils.getDirLength(realFile)
            if (singleFolderUsageRateStatConfig != null) {
                // For example, with a cap of 100, a folder with 99 children is captured in full,
                // but one with 100 is not.
                if (singleFolderUsageRateStatConfig.reportAllChildFileSet &&
                    childFileCount < UsageRateStatManager.currentConfig.max_report_child_file_count
                ) {
                    realFile.listFiles()?.forEach {
                        ChildFileBaseInfo.createFromFile(it)?.let {
                            allChildFileInfoSet.add(it)
                        }
                    }
                }
            }
        }
    }
}
