/*
 * Holds the shared state and helpers for measuring app storage and choosing entries to report.
 * collectFileSize walks a directory tree recursively, sums sizes and sorts entries above the
 * thresholds into a VIP list or a bounded top list. mergeFileSizeInfos folds both lists, the two
 * root entries and a computed total into one TreeSet ordered by size. reportStorageApm then stamps
 * the report time and passes the set on as a list. Calls must come in that order, and
 * clearCollectedData empties the lists and the set afterwards.
 */
package com.elvatix.storage_report

import android.app.Application
import androidx.annotation.Keep
import androidx.annotation.WorkerThread
import com.google.gson.annotations.Expose
import com.google.gson.reflect.TypeToken
import com.lorvodex.thread_lib.data_structure.MaxSizeSortedList
import com.lorvodex.thread_lib.monitor.BaseItem
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.utils.XYUtilsCenter
import com.elvatix.disk_manager.XhsDiskManager
import com.elvatix.diskcache.utils.DiskCacheLog
import com.elvatix.diskcache.utils.DiskCacheUtils
import java.io.File
import java.util.Collections
import java.util.Date
import java.util.TreeSet
import kotlin.math.max
import kotlin.math.min

object StorageReporter {
    internal const val TAG = "StorageReporter"
    //采样上传或大存储用户上传的时间key
    internal const val KEY_LAST_REPORT_TIME_IN_MS_FOR_SAMPLE = "last_report_time_in_ms_for_sapmple"
    internal const val KEY_LAST_REPORT_TIME_IN_MS_FOR_LARGE_STORAGE = "last_report_time_in_ms_for_large_storage"

    /**
     * Chooses which of the two last-report-time keys the tasks check and reportStorageApm writes.
     */
    @Volatile
    private var isSampleReport: Boolean = false

    private var reportTag: String = ""

    val isSampleReportMode: Boolean
        get() = isSampleReport

    /**
     * Returns true once at least a day has passed since the time stored under reportTimeKey; a
     * missing key reads as 0, so the check passes.
     */
    fun checkReportTimeInterval(reportTimeKey: String): Boolean {
        val lastReportTime: Long = XhsDiskManager.xhsDiskSp.getLong(reportTimeKey, 0L)
        val intervalTimeMillis: Long = System.currentTimeMillis() - lastReportTime
        if (XYUtilsCenter.isDebug) {
            DiskCacheLog.logDebugWithTag(
                TAG,
                "checkReportTimeInterval, intervalTimeMillis = ${with(DiskCacheUtils) { (intervalTimeMillis).format("") }}ms"
            )
        }
        //距离上一次上报超过1天
        return intervalTimeMillis >= 86400_000L
    }

    //默认值
    //1. 文件夹大小阈值
    //2. 文件大小阈值
    //3. 上报开始时间
    //4. 上报文件文件数目阈值
    //5. 采样上报比例
    //6. 全量上传采样率
    //7. 总大小上报阈值
    //8. 特殊用户列表
    private val defaultConfig: StorageReportConfig = StorageReportConfig(
        20,
        20,
        30,
        150,
        1000,
        5000,
        6 * 1024,
        VIPUser.vipUserIds
    )

    fun clearCollectedData() {
        topFileListBySize.clear()
        vipFileInfoList.clear()
        mergedFileSizeInfoSet.clear()
    }

    /**
     * Describes one file, folder, root or the synthetic total; location holds a shortened path
     * that drives equality, hashing and ordering.
     */
    class FileSizeInfo(
        //绝对路径
        absFilePath: String, length: Long, childFileCount: Int,
        lastModifiedTimeInfo: String, isFolder: Boolean, isExternal: Boolean
    ) : BaseItem<FileSizeInfo>() {
        val sizeInBytes: Long
        @Expose
        val sizeText: String
        @Expose
        val childFileCount: Int

        @Expose
        val lastModifiedTimeInfo: String

        //是否是文件夹
        @Expose
        val isFolder: Boolean

        //此文件是否为外部存储
        @Expose
        val isExternal: Boolean
        //相对路径
        @Expose
        var location: String
        @Expose
        var modifiedTime: Long
        @Expose
        var lastAccessTime: Long
        @Expose
        var statusChangeTime: Long

        var key = ""

        init {
            this.sizeInBytes = length
            this.childFileCount = childFileCount
            this.lastModifiedTimeInfo = lastModifiedTimeInfo
            this.isFolder = isFolder
            this.isExternal = isExternal
            this.sizeText = with(DiskCacheUtils) { (length).format("") }
            this.location = ""
            this.modifiedTime = 0
            this.lastAccessTime = 0
            this.statusChangeTime = 0

            // Fixed labels replace the two root paths and the total marker. Any other path becomes
            // the root label plus the text after its first rootLength characters: rootLength 10
            // and an 18-character path give the label plus the last 8 characters. If rootLength is
            // out of range, location stays empty.
            if (absFilePath == "total_storage") {
                location = "total_storage"
            } else if (absFilePath == DiskCacheUtils.internalRootPath) {
                location = "internalRoot"
            } else if (absFilePath == DiskCacheUtils.externalRootPath) {
                location = "externalRoot"
            } else {
                //相对路径缩减
                try {
                    val rootLength: Int =
                        if (isExternal) DiskCacheUtils.externalRootLength else DiskCacheUtils.internalRootLength
                    if (rootLength > 0 && rootLength < absFilePath.length) {
                        val rootPathPrefix = if (isExternal) "externalRoot" else "internalRoot"
                        this.location = rootPathPrefix + absFilePath.substring(rootLength)
                    }
                    val file = File(absFilePath)
                    if (file.exists()) {
                        modifiedTime = DiskCacheUtils.getModifiedTime(file)
                        lastAccessTime = DiskCacheUtils.getLastAccessTime(file)
                        statusChangeTime = DiskCacheUtils.getStatusChangeTime(file)
                    }
                } catch (e: Throwable) {
                    // Any failure while shortening the path or reading timestamps keeps the full
                    // path, prefixed, as location.
                    location = "exception-$absFilePath"
                }
            }
        }

        /**
         * Built once from location and the folder flag and cached in key, so later changes to
         * location do not update it.
         */
        override fun describe(): String {
            if (key.isEmpty()) {
                key = "${location}_${if (isFolder) 1 else 0}"
            }
            return key
        }

        override fun equals(other: Any?): Boolean {
            return other is FileSizeInfo && this.location == other.location
                    && this.isExternal == other.isExternal && this.isFolder == other.isFolder
        }

        //从大到小排序
        override fun compareTo(other: FileSizeInfo): Int {
            // Returns only the sign rather than casting the Long delta to Int, which could
            // overflow. Sizes 5 and 3 give delta 2, so -1, and the larger sorts first. Equal sizes
            // fall back to location, so a TreeSet treats entries with the same size and location
            // as one even if their folder flag differs.
            val sizeDelta = this.sizeInBytes - other.sizeInBytes
            if (sizeDelta != 0L) {
                return if (sizeDelta > 0L) -1 else 1
            } else {
                return this.location.compareTo(other.location)
            }
        }

        override fun toString(): String {
            return DiskCacheGsonUtils.gsonPretty.toJson(this, object : TypeToken<FileSizeInfo>() {}.type)
        }

        /**
         * Uses location and isFolder only, a subset of what equals checks, so equal objects still
         * share a hash.
         */
        override fun hashCode(): Int {
            return describe().hashCode()
        }
    }

    @Keep
    class StorageReportConfig(
        minFolderSizeForReportInM: Int,
        minFileSizeForReportInM: Int,
        startTimeInSec: Int,
        maxNum: Int,
        reportRatio: Int,
        reportAllFileRatio: Int,
        minTotalSizeForReport: Int,
        var vipUserIdSet: Set<String>,
    ) {
        //文件夹大小上报阈值
        val minFolderSizeForReportInM: Int
        //文件大小上报阈值
        val minFileSizeForReportInM: Int
        //扫描存储文件的开始时间
        val startTimeSec: Int
        //top文件数目上限
        val maxNum: Int
        //用户采样上报比例
        val reportRatio: Int
        //采样上报比例
        val reportAllFileRatio: Int
        //总大小上报阈值
        val minTotalSizeForReport: Int
        //黑名单，里面的路径不上报
        var blackFilePathSet: Set<String> = setOf()

        /**
         * Clamps every input: the size thresholds to at least 1, maxNum to at least 5, the ratios
         * to at least 0 and the total-size threshold to at least 2000. The start time is held
         * within 15 to 60 seconds, so 90 becomes 60 and 5 becomes 15.
         */
        init {
            this.minFolderSizeForReportInM = max(1, minFolderSizeForReportInM)
            this.minFileSizeForReportInM = max(1, minFileSizeForReportInM)
            this.startTimeSec = max(15, min(60, startTimeInSec))
            this.maxNum = max(5, maxNum)
            this.reportRatio = kotlin.math.max(0, reportRatio)
            this.reportAllFileRatio = kotlin.math.max(0, reportAllFileRatio)
            this.minTotalSizeForReport = max(2000, minTotalSizeForReport)
        }

        override fun toString(): String {
            return GsonUtils.gsonPretty
                .toJson(this, object : TypeToken<StorageReportConfig>() {}.type)
        }
    }

    enum class ReportType {
        SAMPLE_REPORT_ROOT_FILE,
        SAMPLE_REPORT_ALL_FILE,
        LARGE_STORAGE_REPORT_ROOT_FILE,
        LARGE_STORAGE_REPORT_ALL_FILE,
        VIP_REPORT,
        ERROR
    }


    //非线程安全，新增时转换为自定义类FileSizeInfo
    var topFileListBySize = MaxSizeSortedList<FileSizeInfo>(100, false, false, 0)
        private set
    /**
     * Entries above the thresholds whose parent directory passes isInAllowedDirectory; filled
     * regardless of isCollectingTopFiles or the blacklist.
     */
    private var vipFileInfoList = mutableListOf<FileSizeInfo>()

    //最终确定要上报的部分
    var mergedFileSizeInfoSet: TreeSet<FileSizeInfo> = TreeSet()
        private set

    private var totalStorageSize: Long = 0
    /**
     * Set by collectFileSize only while null, and only from a non-empty directory whose path
     * equals the root path; clearCollectedData does not reset it, so the first scan's root entry
     * stays.
     */
    private var internalRootInfo: FileSizeInfo? = null
    private var externalRootInfo: FileSizeInfo? = null

    val fileSizeCallbackList: MutableList<((Set<FileSizeInfo>) -> Unit)> =
        Collections.synchronizedList(mutableListOf())

    /**
     * While false, collectFileSize fills only the VIP list and skips both the top list and the
     * blacklist check.
     */
    @Volatile
    private var isCollectingTopFiles = false

    @Volatile
    private var reportType: ReportType = ReportType.SAMPLE_REPORT_ROOT_FILE

    var storageReportConfig: StorageReportConfig = defaultConfig
        private set

    /**
     * Each blacklist entry is a case-insensitive substring of the normalized path; an empty
     * blacklist returns false without normalizing.
     */
    private fun isInBlackList(filePath: String): Boolean {
        if (storageReportConfig.blackFilePathSet.isNotEmpty()) {
            val handledPath = DiskCacheUtils.normalizeFilePath(filePath)
            for (item in storageReportConfig.blackFilePathSet) {
                if (handledPath.contains(item, true)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Tests the parent directory, not the file itself, against three fixed suffixes after dropping
     * one trailing slash, so an entry qualifies when it sits directly inside one of them.
     */
    private fun isInAllowedDirectory(file: File): Boolean {
        var filePath: String = file.parentFile.absolutePath
        //去掉最后的斜杠
        if (filePath.endsWith('/')) {
            filePath = filePath.substring(0, filePath.length - 1)
        }
        return filePath.endsWith("com.lorvodex.xhs") ||
                filePath.endsWith("com.lorvodex.xhs/files") ||
                filePath.endsWith("com.lorvodex.xhs/cache")
    }

    /**
     * Needs both root entries; if either is missing it returns a total of -1, which sorts last in
     * the descending set. Otherwise internal 300 MB plus external 200 MB gives a 500 MB entry
     * whose child count is the sum of both roots'.
     */
    private fun makeTotalFileSizeInfo(): FileSizeInfo {
        val info1 = internalRootInfo
        val info2 = externalRootInfo
        if (info1 == null || info2 == null) {
            return FileSizeInfo("total_storage", -1, 0, "", true, false)
        }
        totalStorageSize = info1.sizeInBytes + info2.sizeInBytes
        DiskCacheLog.logDebugWithTag(
            "XhsDiskManager",
            "makeTotalFileSizeInfo, totalStorageSize = $totalStorageSize"
        )
        return FileSizeInfo(
            "total_storage",
            totalStorageSize,
            info1.childFileCount + info2.childFileCount,
            "", true, false
        )
    }

    @WorkerThread
    private fun buildFileTimeInfo(file: File): String {
        // Any failure prints the stack trace and yields an empty string, so one unreadable file
        // does not stop the scan.
        return runCatching {
            "lastModified: ${DiskCacheUtils.simpleDateTimeFormat.format(
                Date(file.lastModified())
            )}, " +
                    "lastAccessTime: ${DiskCacheUtils.formatLastAccessTime(file)}, " +
                    "createTime: ${DiskCacheUtils.formatStatusChangeTime(file)}"
        }.onFailure {
            it.printStackTrace()
        }.getOrDefault("")
    }

    //返回文件夹总大小
    fun collectFileSize(
        file: File,
        isExternal: Boolean,
        minFolderSizeForReportInM: Int,
        minFileSizeForReportInM: Int
    ): Long {
        if (!file.exists()) {
            return 0L
        }
        // Values below 1 are raised to 1 MB here, while the raw values go down the recursion and
        // are clamped again at each level.
        val minFolderSize = kotlin.math.max(1, minFolderSizeForReportInM)
        val minFilenSize = kotlin.math.max(1, minFileSizeForReportInM)
        if (!file.isDirectory) {
            val fileSize: Long = file.length()
            // Megabytes become bytes in Long arithmetic, so a threshold of 20 means 20,971,520
            // bytes.
            if (fileSize >= minFilenSize * 1024L * 1024L) {
                // Allowed-directory entries take precedence, so no entry lands in both lists.
                if (isInAllowedDirectory(file)) {
                    vipFileInfoList.add(
                        FileSizeInfo(
                            file.absolutePath, fileSize, 0,
                            buildFileTimeInfo(file), false, isExternal
                        )
                    )
                } else if (isCollectingTopFiles) {
                    //判断是否在黑名单
                    if (!isInBlackList(file.absolutePath)) {
                        topFileListBySize.add(
                            FileSizeInfo(
                                file.absolutePath, fileSize, 0,
                                buildFileTimeInfo(file), false, isExternal
                            )
                        )
                    }
                }
            }
            // The full length is returned whether or not the file was recorded, so folder totals
            // include small files.
            return fileSize
        }
        val files: Array<File>? = file.listFiles()
        // A null or empty listing returns 0 and creates no entry, so an empty root never sets its
        // root info.
        if (!files.isNullOrEmpty()) {
            var totalSize = 0L
            for (childFile in files) {
                // A folder's size is the recursive sum of its children's returned sizes, while
                // childFileCount counts only direct children.
                totalSize += collectFileSize(
                    childFile, isExternal, minFolderSizeForReportInM, minFileSizeForReportInM
                )
            }
            val size = files.size
            val info = FileSizeInfo(
                file.absolutePath, totalSize, size,
                buildFileTimeInfo(file), true, isExternal,
            )
            //1.收集该文件夹
            //1.1 内部存储文件夹
            if (internalRootInfo == null && file.absolutePath == DiskCacheUtils.internalRootPath) {
                // Root entries are captured before the threshold check, so they reach the merged
                // set even when smaller than minFolderSize.
                internalRootInfo = info
            }
            //1.2 外部存储总文件夹
            if (externalRootInfo == null && file.absolutePath == DiskCacheUtils.externalRootPath) {
                externalRootInfo = info
            }

            //2. top文件上报，大于该阈值
            if (totalSize >= minFolderSize * 1024L * 1024L) {
                if (isInAllowedDirectory(file)) {
                    vipFileInfoList.add(info)
                } else if (isCollectingTopFiles) {
                    //判断是否在黑名单
                    if (!isInBlackList(file.absolutePath)) {
                        topFileListBySize.add(info)
                    }
                }
            }
            return totalSize
        }
        return 0L
    }

    /**
     * Entries that compare equal to ones already present, by size and location, are dropped, so
     * calling this again with unchanged data leaves the set as it was.
     */
    fun mergeFileSizeInfos() {
        mergedFileSizeInfoSet.addAll(topFileListBySize)
        mergedFileSizeInfoSet.addAll(vipFileInfoList)
        externalRootInfo?.let {
            mergedFileSizeInfoSet.add(it)
        }
        internalRootInfo?.let {
            mergedFileSizeInfoSet.add(it)
        }
        mergedFileSizeInfoSet.add(makeTotalFileSizeInfo())
    }

    /**
     * Does nothing, including the time stamp, when nothing was merged. Otherwise it stores the
     * current time under the mode's key before calling back, so the next run waits a day even if
     * the callback throws. The list keeps the set's largest-first order.
     */
    fun reportStorageApm(
        app: Application,
        callback: ((list: List<FileSizeInfo>) -> Unit),
    ) {
        if (XYUtilsCenter.isDebug) {
            DiskCacheLog.logDebugWithTag(
                TAG,
                "reportStorageApm, 1, config = $storageReportConfig, " +
                        "storageReportConfig.minTotalSizeForReport * M = ${storageReportConfig.minTotalSizeForReport * 1024L * 1024L}"
            )
        }
        if (mergedFileSizeInfoSet.isEmpty()) {
            return
        }
        XhsDiskManager.xhsDiskSp.edit()
            .putLong(
                if (isSampleReportMode) KEY_LAST_REPORT_TIME_IN_MS_FOR_SAMPLE else KEY_LAST_REPORT_TIME_IN_MS_FOR_LARGE_STORAGE,
                System.currentTimeMillis()
            ).apply()

        val fileSizeInfoList = mutableListOf<FileSizeInfo>()
        for (item in mergedFileSizeInfoSet) {
            fileSizeInfoList.add(item)
        }
        callback.invoke(fileSizeInfoList)
        if (XYUtilsCenter.isDebug) {
            DiskCacheLog.logDebugWithTag(
                TAG,
                "reportStorageApm, 4, finish"
            )
        }
    }
}
