/*
 * Simple-mode trimmer that deletes files whose modification time is at least maxCacheDay days old,
 * at most once per DiskCacheManager.defaultCleanInterval. trimCache validates the entry and
 * compares the interval against a per-directory timestamp in XhsDiskManager.xhsDiskSp. It then
 * calls trimByMaxCacheDay, stores the new clean time and reports large cleans. trimByMaxCacheDay
 * walks files oldest first and stops at the first fresh one. canClean limits deletion to paths
 * that match the entry's wildcard, when one is set, and size-based trimming always returns 0.
 */
package com.elvatix.diskcache

import com.lorvodex.utils.XYUtilsCenter
import com.elvatix.disk_manager.XhsDiskManager
import com.elvatix.diskcache.report.DiskCacheApmInfo
import com.elvatix.diskcache.report.DiskCacheApmReporter
import com.elvatix.diskcache.utils.DiskCacheLog
import com.elvatix.diskcache.utils.DiskCacheUtils
import java.io.File

// 简单模式：按maxCacheDay清理缓存目录中的文件。
class DirectChildFileLruCache(diskCacheEntry: DiskCacheEntry) : BaseDiskLruCache(diskCacheEntry) {

    /**
     * The cache path is part of the key, so each directory keeps its own last-clean time. Reading
     * entry here works because the base class init block has already assigned diskCacheEntry.
     */
    @JvmField
    val lastCleanTimeKey : String = "key_last_clean_time_direct_for_${entry.cacheDirPath}"

    /**
     * An empty or null wildcard allows every file; otherwise the absolute path must match it.
     */
    override fun canClean(file: File) : Boolean {
        var needRemove = true
        // 带通配符的配置，过滤其中通配符不匹配的文件，不需要进行删除。
        if (!entry.directChildFileWildcard.isNullOrEmpty()) {
            if (!DiskCacheUtils.matchesPattern(file.absolutePath, entry.directChildFileWildcard)) {
                needRemove = false
            }
        }
        return needRemove
    }

    override fun trimCache() {
        // Entries with a maxCacheDay of zero or less, or an invalid folder, throw in debug builds
        // and return silently in release builds.
        if (entry.maxCacheDay <= 0 || !entry.isCacheFolderPathValid()) {
            DiskCacheLog.logDebug("DirectChildFileLruCache.trimCacheFile, diskCacheEntry不是合法配置")
            if (XYUtilsCenter.isDebug) {
                throw IllegalArgumentException("diskCacheEntry不是合法配置")
            }
            return
        }

        try {
            val cleanStart = System.currentTimeMillis()

            if (XYUtilsCenter.isDebug) {
                val folder = entry.cacheDirPath
                DiskCacheLog.logDebug("------>  $folder 【 简单模式 】清理开始, 大小为: " +
                        "${with(DiskCacheUtils) { (DiskCacheUtils.getTotalSize(File(entry.cacheDirPath))).format_byte_M() }}" +
                        ", 子文件数量为${DiskCacheUtils.countFiles(File(entry.cacheDirPath))}")
            }

            val sp = XhsDiskManager.xhsDiskSp
            val lastCleanTimeInMs = sp.getLong(lastCleanTimeKey, 0)
            // The clock is moved by dayOffset whole days; with dayOffset 1 it adds 86,400,000 ms.
            // The same moved value is stored below, so later interval checks compare times on the
            // same clock. A missing key reads as 0, so the first run always passes the check.
            val currentTimeMillis = System.currentTimeMillis() + 86400000L * DiskCacheUtils.dayOffset;
            if (currentTimeMillis - lastCleanTimeInMs < DiskCacheManager.defaultCleanInterval) {
                if (XYUtilsCenter.isDebug) {
                    DiskCacheLog.logDebug("DirectChildFileLruCache.trimCacheFile, 距离上次清理的间隔时间太短，不清理" +
                            "，lastCleanTimeInMs = ${with(DiskCacheUtils) { (lastCleanTimeInMs).formatDateTime() }}" +
                            ", MIN_CLEAN_CACHE_INTERVAL_IN_MS = ${with(DiskCacheUtils) { (DiskCacheManager.defaultCleanInterval).format() }}")
                }
                return
            }

            // The clean time is written only after this call returns without throwing, even if
            // nothing was deleted.
            val cleanSize = trimByMaxCacheDay()

            // 记录本次清理的时间
            XhsDiskManager.xhsDiskSp.edit().putLong(lastCleanTimeKey, currentTimeMillis).commit()

            val cost = System.currentTimeMillis() - cleanStart
            // The cleaned size must be strictly above the threshold times 1,048,576, and
            // needReportByRatio must also hold. For example, a threshold of 10 requires more than
            // 10,485,760.
            if (cleanSize > DiskCacheApmReporter.reportConfig.minCleanedSizeInMBForApmReport * 1024L * 1024L &&
                    DiskCacheApmReporter.needReportByRatio) {
                DiskCacheApmReporter.reportCleanApm(entry.cacheDirPath,
                        cleanSize,
                        0,
                        cleanSize,
                        0,
                        cost,
                        DiskCacheApmInfo.CleanMode.simple_mode)
            }

            if (XYUtilsCenter.isDebug) {
                val folder = entry.cacheDirPath
                DiskCacheLog.logDebug("<------  $folder 【 简单模式 】清理结束, 被清理文件大小: ${with(DiskCacheUtils) { (cleanSize).format_byte_M() }}" +
                        ", 剩余大小为: ${with(DiskCacheUtils) { (DiskCacheUtils.getTotalSize(File(entry.cacheDirPath))).format_byte_M() }}" +
                        ", 子文件数量为${DiskCacheUtils.countFiles(File(entry.cacheDirPath))}" +
                        ", threadName = ${Thread.currentThread().name}" +
                        ", 耗时${cost} ms")
                DiskCacheLog.logDebug("")
            }
        } catch (t: Throwable) {
            // Failures are reported with the directory and simple mode, then printed; debug builds
            // rethrow them.
            DiskCacheApmReporter.reportException(entry.cacheDirPath,
                    DiskCacheApmInfo.CleanMode.simple_mode, t)
            t.printStackTrace()
            if (XYUtilsCenter.isDebug) {
                throw t
            }
        }
    }

    /**
     * The age limit is maxCacheDay × 86,400,000 ms. With maxCacheDay 3 the limit is 259,200,000
     * ms, so a file last modified two days ago (172,800,000 ms) stops the walk. Because the list
     * is in ascending order, every later file is at least as fresh. A file that deleteFile refuses
     * adds nothing to the total, but the walk continues.
     */
    fun trimByMaxCacheDay(): Long {
        if (XYUtilsCenter.isDebug) {
            DiskCacheLog.logDebug("DirectChildFileLruCache.trimCacheFileByMaxCacheDay()开始,"
                    + " TODAY_DIFF = ${DiskCacheUtils.dayOffset}")
        }
        var cleanedSize: Long = 0
        // This repeats the guard in trimCache because the method is public and can be called
        // directly.
        if (entry.maxCacheDay > 0) {
            val currTimeInMs = System.currentTimeMillis() + 86400000L * DiskCacheUtils.dayOffset
            for (file in DiskCacheUtils.getFileListSortedByAscendingMTime(entry.cacheDirPath)) {
                // 意思是第一个没有过期的文件，后面的文件都别遍历了
                if (currTimeInMs - file.lastModified() < entry.maxCacheDay * 86400000L) {
                    if (XYUtilsCenter.isDebug) {
                        DiskCacheLog.logDebug("DirectChildFileLruCache.trimCacheFileByMaxCacheDay, " + file.absolutePath + "最近访问时间距离现在小于" + entry.maxCacheDay + "天（注意是maxCacheDay），不删除, 后面的文件也不用遍历")
                        DiskCacheLog.logDebug("DirectChildFileLruCache.trimCacheFileByMaxCacheDay()结束")
                    }
                    return cleanedSize
                }
                // The size is measured before deletion, because the file cannot be measured once
                // it is gone.
                val fileSize = DiskCacheUtils.getTotalSize(file)
                val removeRes: Boolean = deleteFile(file)
                if (removeRes) {
                    cleanedSize += fileSize
                }
            }
        }
        if (XYUtilsCenter.isDebug) {
            DiskCacheLog.logDebug("DirectChildFileLruCache.trimCacheFileByMaxCacheDay()结束")
        }
        return cleanedSize
    }

    /**
     * Size-based trimming is not supported in this mode: nothing is deleted and 0 is returned.
     */
    override fun trimCacheBySize(trimSizeInM: Int): Long {
        return 0L
    }
}
