/*
 * Trims a cache directory under three limits, run in order by trimCache: a maximum entry count, a
 * maximum age, then a maximum total size in MB. Each pass takes the entries from
 * DiskCacheUtils.getFileListSortedByAscendingMTime and deletes from the front. Once a pass meets
 * an entry it must keep because of its age, it stops, because the list is in ascending
 * modification-time order. trimCache runs at most once per DiskCacheManager.defaultCleanInterval,
 * using a timestamp stored in XhsDiskManager.xhsDiskSp. trimCacheBySize uses isCleaningCache so
 * that overlapping calls return 0 instead of deleting in parallel.
 */
package unnamed

import androidx.annotation.WorkerThread
import com.lorvodex.utils.XYUtilsCenter
import com.elvatix.disk_manager.XhsDiskManager
import com.elvatix.diskcache.BaseDiskLruCache
import com.elvatix.diskcache.DiskCacheEntry
import com.elvatix.diskcache.DiskCacheManager
import com.elvatix.diskcache.report.DiskCacheApmInfo
import com.elvatix.diskcache.report.DiskCacheApmReporter
import com.elvatix.diskcache.utils.DiskCacheLog
import com.elvatix.diskcache.utils.DiskCacheUtils
import java.io.File

/**
 * 递归模式的缓存清理：子文件按最大数量、最大生存时间、最大体积进行清理
 */
open class RecursiveFileLruCache(diskCacheEntry: DiskCacheEntry) : BaseDiskLruCache(diskCacheEntry) {

    companion object {
        private const val TAG = "RecursiveFileLruCache"
    }

    /**
     * Busy flag for trimCacheBySize. It is checked and set under synchronized(this) and cleared in
     * that method's finally block. Volatile makes a cleared flag visible to other threads.
     */
    @Volatile
    @JvmField
    var isCleaningCache: Boolean = false

    /**
     * The key includes the directory path, so each cache directory keeps its own last-clean
     * timestamp in the shared preferences.
     */
    @JvmField
    val lastCleanTimeKey: String = "key_last_clean_time_recursive_for_" + diskCacheEntry.cacheDirPath

    /**
     * Returns true when no wildcard is configured. Otherwise it returns true only when the file's
     * absolute path does not match the nondeletable pattern.
     */
    override fun canClean(file: File): Boolean {
        return diskCacheEntry.nondeletableFileWildcard.isNullOrEmpty() ||
                !DiskCacheUtils.matchesPattern(file.absolutePath, diskCacheEntry.nondeletableFileWildcard)
    }

    @WorkerThread
    override fun trimCache() {

        // An invalid entry throws in debug builds, so the bad configuration shows up during
        // development. Release builds only log and skip the clean.
        if (!diskCacheEntry.isValid()) {
            DiskCacheLog.logDebug(TAG + ".trimCacheFile, diskCacheEntry不是合法配置")
            if (XYUtilsCenter.isDebug) {
                throw IllegalArgumentException("diskCacheEntry不是合法配置")
            }
            return
        }
        val startTime = System.currentTimeMillis()

        if (XYUtilsCenter.isDebug) {
            DiskCacheLog.logDebug("------>  ${diskCacheEntry.cacheDirPath}" + " 【 递归模式 】清理开始," + " 大小为: ${with(DiskCacheUtils) { (DiskCacheUtils.getTotalSize(File(diskCacheEntry.cacheDirPath))).format_byte_M() }}"
                    + ", 子文件数量为" + DiskCacheUtils.countFiles(File(diskCacheEntry.cacheDirPath)))
        }

        // "Now" is shifted by dayOffset whole days (86400000 ms each). With dayOffset = 2, files
        // look two days older to every pass. The same shifted time is stored as the new last-clean
        // time.
        val newLastCleanTime = System.currentTimeMillis() + DiskCacheUtils.dayOffset * 86400000L
        // Defaults to 0 when nothing is stored yet, so a first call passes the interval check
        // below.
        val lastCleanTime = XhsDiskManager.xhsDiskSp.getLong(lastCleanTimeKey, 0)

        // Example: the last stored time is T and now is T plus one hour. If defaultCleanInterval
        // is longer than an hour, the method returns without cleaning and without updating the
        // timestamp.
        if (newLastCleanTime - lastCleanTime < DiskCacheManager.defaultCleanInterval) {
            if (XYUtilsCenter.isDebug) {
                DiskCacheLog.logDebug(TAG + ".trimCacheFile, 距离上次清理的间隔时间太短，不清理" + "，lastCleanTimeInMs = "
                        + with(DiskCacheUtils) { (lastCleanTime).formatDateTime() })
            }
            return
        }

        // The three passes run in sequence. Each one re-reads the directory, so later passes see
        // what earlier ones deleted. The bytes each pass frees are kept separately for the report.
        val sizeByMaxCacheNum = trimCacheFileByMaxNum()

        val sizeByMaxCacheDay = trimCacheFileByMaxCacheDay()

        val sizeByMaxSize = trimCacheFileByMaxSizeInM()
        val cleanSize = sizeByMaxCacheNum + sizeByMaxCacheDay + sizeByMaxSize
        val costTime = System.currentTimeMillis() - startTime

        // The MB threshold is converted to bytes, and needReportByRatio is a second gate the
        // report must also pass.
        if (cleanSize > DiskCacheApmReporter.reportConfig.minCleanedSizeInMBForApmReport * 1048576L && DiskCacheApmReporter.needReportByRatio) {
            DiskCacheApmReporter.reportCleanApm(diskCacheEntry.cacheDirPath, cleanSize, sizeByMaxCacheNum, sizeByMaxCacheDay, sizeByMaxSize, costTime, DiskCacheApmInfo.CleanMode.recursive_mode)
        }

        // commit() writes synchronously. The timestamp is stored even when the passes deleted
        // nothing, so the next run still waits a full interval.
        XhsDiskManager.xhsDiskSp.edit().putLong(lastCleanTimeKey, newLastCleanTime).commit()

        if (XYUtilsCenter.isDebug) {
            DiskCacheLog.logDebug("<------  ${diskCacheEntry.cacheDirPath}" + " 【 递归模式 】清理结束"
                    + ", 被清理文件大小: ${with(DiskCacheUtils) { (cleanSize).format_byte_M() }}"
                    + ", 剩余大小为: ${with(DiskCacheUtils) { (DiskCacheUtils.getTotalSize(File(diskCacheEntry.cacheDirPath))).format_byte_M() }}"
                    + ", 子文件数量为" + DiskCacheUtils.countFiles(File(diskCacheEntry.cacheDirPath)) + ", threadName = "
                    + Thread.currentThread().name + ", 耗时" + costTime + " ms"
            )
            DiskCacheLog.logDebug("")
        }
    }

    /**
     * 最大缓存数量限制
     */
    fun trimCacheFileByMaxNum(): Long {
        val maxCacheNum = diskCacheEntry.maxCacheNum
        var deletedFileSize: Long = 0
        // A maxCacheNum of zero or less turns the count limit off.
        if (maxCacheNum > 0) {
            val file = File(diskCacheEntry.cacheDirPath)
            val fileList = file.listFiles()

            // A null result from listFiles, such as for a missing directory, counts as zero
            // children, so nothing is trimmed.
            var totalChildFileNum = fileList?.size ?: 0
            if (XYUtilsCenter.isDebug) {
                DiskCacheLog.logDebug(TAG + ".trimCacheFileByMaxNum()开始, 1, maxCacheNum = ${diskCacheEntry.maxCacheNum}, totalChildFileNum = ${totalChildFileNum}")
            }

            // Example: maxCacheNum = 100 and 130 children. Up to 30 of the oldest entries are
            // deleted, and the loop returns as soon as the count falls to 100.
            if (totalChildFileNum > diskCacheEntry.maxCacheNum) {
                val currentTimeInMs = System.currentTimeMillis() + DiskCacheUtils.dayOffset * 86400000L

                val files = DiskCacheUtils.getFileListSortedByAscendingMTime(diskCacheEntry.cacheDirPath)
                for (child in files) {
                    // 该文件下的最大缓存数量不能超过用户配置的数量
                    if (totalChildFileNum <= diskCacheEntry.maxCacheNum) {
                        if (XYUtilsCenter.isDebug) {
                            DiskCacheLog.logDebug("$TAG.trimCacheFileByMaxNum()结束, 2, maxCacheNum = ${diskCacheEntry.maxCacheNum}, totalChildFileNum = ${totalChildFileNum}")
                        }
                        return deletedFileSize
                    }

                    //最小缓存天数生效才起作用
                    if (diskCacheEntry.minCacheDay > 0) {
                        // The entry is younger than minCacheDay. Every later entry in the
                        // ascending list is younger still, so the pass ends here and may leave the
                        // count above the limit.
                        if (currentTimeInMs - child.lastModified() < diskCacheEntry.minCacheDay * 86400000L) {
                            if (XYUtilsCenter.isDebug) {
                                DiskCacheLog.logDebug(TAG + ".trimCacheFileByMaxNum, 3, "
                                        + child.absolutePath + "最近访问时间距离现在小于" + diskCacheEntry.minCacheDay + "天，不删除，后面的文件也不用遍历")
                                DiskCacheLog.logDebug("$TAG.trimCacheFileByMaxNum()结束, 4, maxCacheNum = ${diskCacheEntry.maxCacheNum}, totalChildFileNum = ${totalChildFileNum}")
                            }
                            return deletedFileSize
                        }
                    }

                    // The size is measured before deletion, because it can't be read afterwards.
                    // It is only counted if the delete succeeds. A failed delete leaves the count
                    // unchanged, and the loop moves on to the next entry.
                    val deletedSize = DiskCacheUtils.getTotalSize(child)
                    if (deleteFile(child)) {
                        totalChildFileNum--
                        deletedFileSize += deletedSize

                    }
                }
            }
            if (XYUtilsCenter.isDebug) {
                DiskCacheLog.logDebug("$TAG.trimCacheFileByMaxNum()结束, 5, maxCacheNum = ${diskCacheEntry.maxCacheNum}, totalChildFileNum = ${totalChildFileNum}")
            }
        }
        return deletedFileSize
    }

    /**
     * 过期天数清理
     */
    fun trimCacheFileByMaxCacheDay(): Long {
        // A maxCacheDay of zero or less turns the age limit off.
        if (diskCacheEntry.maxCacheDay <= 0) {
            return 0
        }

        // An age limit that is not above minCacheDay would remove files the minimum keep time
        // protects, so the pass is skipped.
        if (diskCacheEntry.maxCacheDay <= diskCacheEntry.minCacheDay) {
            return 0
        }

        if (XYUtilsCenter.isDebug) {
            DiskCacheLog.logDebug("$TAG.trimCacheFileByMaxCacheDay()开始, 1, maxCacheDay = ${diskCacheEntry.maxCacheDay},"
                    + " minCacheDay = ${diskCacheEntry.minCacheDay}, TODAY_DIFF = ${DiskCacheUtils.dayOffset}")
        }

        var deletedFileSize: Long = 0
        val currentTimeInMs = System.currentTimeMillis() + DiskCacheUtils.dayOffset * 86400000L

        val files = DiskCacheUtils.getFileListSortedByAscendingMTime(diskCacheEntry.cacheDirPath)
        for (child in files) {

            //文件最大缓存时间生效才起作用
            if (currentTimeInMs - child.lastModified() < diskCacheEntry.maxCacheDay * 86400000L) {
                // Example: with maxCacheDay = 7, an entry modified 10 days ago is deleted. The
                // first entry modified 3 days ago stops the pass.
                if (XYUtilsCenter.isDebug) {
                    DiskCacheLog.logDebug("$TAG.trimCacheFileByMaxCacheDay, 2, ${child.absolutePath}最近访问时间距离现在小于${diskCacheEntry.maxCacheDay}天（注意是maxCacheDay），不删除, 后面的文件也不用遍历")
                    DiskCacheLog.logDebug("$TAG.trimCacheFileByMaxCacheDay()结束, 3")
                }
                return deletedFileSize
            }

            val deletedSize = DiskCacheUtils.getTotalSize(child)
            if (deleteFile(child)) {
                deletedFileSize += deletedSize
            }
        }

        if (XYUtilsCenter.isDebug) {
            DiskCacheLog.logDebug("$TAG.trimCacheFileByMaxCacheDay()结束")
        }

        return deletedFileSize
    }

    /**
     * 清理目录下的所有开始，保证cacheDirPath总大小在maxCacheSizeInM以内
     */
    @WorkerThread
    override fun trimCacheBySize(trimSizeInM: Int): Long {
        // Both early returns here happen before the flag is set, so the finally block never clears
        // a flag this call did not take.
        if (!diskCacheEntry.isCacheFolderPathValid()) {
            DiskCacheLog.logDebug(TAG + ".trimCacheFileByMaxSize, diskCacheEntry.isCacheFolderPathValid()()为false")
            return 0
        }
        if (trimSizeInM <= 0) {
            return 0
        }
        // The check and the set of isCleaningCache happen as one step under the lock. A second
        // caller therefore returns 0 rather than trimming the same files at the same time.
        synchronized(this) {
            if (isCleaningCache) {
                return 0
            }
            isCleaningCache = true
        }

        var totalFileSize: Long
        var deletedFileSize: Long = 0
        return try {
            totalFileSize = DiskCacheUtils.getTotalSize(File(diskCacheEntry.cacheDirPath))
            if (XYUtilsCenter.isDebug) {
                DiskCacheLog.logDebug(TAG + ".trimCacheFileByMaxSize开始, 1, trimSizeInM = [" + trimSizeInM + "], 当前目录大小为："
                        + with(DiskCacheUtils) { (totalFileSize).format_byte_M() })
            }
            // Below the limit nothing is deleted. The return still runs the finally block, which
            // clears the flag.
            if (totalFileSize < trimSizeInM * 1048576L) {
                if (XYUtilsCenter.isDebug) {
                    DiskCacheLog.logDebug(TAG + ".trimCacheFileByMaxSize, 2, 没有达到清理的阈值" + ", 当前目录大小为：totalFileSize = "
                            + with(DiskCacheUtils) { (totalFileSize).format_byte_M() })
                }
                return 0
            }

            isCleaningCache = true

            val currentTimeInMs = System.currentTimeMillis() + DiskCacheUtils.dayOffset * 86400000L
            // Trimming goes below the limit to leave headroom. With trimSizeInM = 100 and
            // diskUsageRatio = 0.2, the target is 100 × 1048576 × 0.8 = 83886080 bytes. The Long ×
            // Double product is a Double.
            val cleanThreshold = trimSizeInM * 1048576L * (1 - DiskCacheManager.diskUsageRatio)

            val files = DiskCacheUtils.getFileListSortedByAscendingMTime(diskCacheEntry.cacheDirPath)
            for (child in files) {
                //最小缓存天数生效才起作用
                if (diskCacheEntry.minCacheDay > 0) {
                    // The same minimum-age stop as in the count pass. Entries younger than
                    // minCacheDay are kept even if the directory stays over the size limit.
                    if (currentTimeInMs - child.lastModified() < diskCacheEntry.minCacheDay * 86400000L) {
                        if (XYUtilsCenter.isDebug) {
                            DiskCacheLog.logDebug(TAG + ".trimCacheFileByMaxSize, 3, "
                                    + child.absolutePath + "最近访问时间距离现在小于" + diskCacheEntry.minCacheDay + "天，不删除, 后面的文件也不用遍历")
                            DiskCacheLog.logDebug(TAG + ".trimCacheFileByMaxSize, 4, 方法结束, totalFileSize = "
                                    + with(DiskCacheUtils) { (totalFileSize).format_byte_M() } + ", getFileSize = "
                                    + with(DiskCacheUtils) { (DiskCacheUtils.getTotalSize(File(diskCacheEntry.cacheDirPath))).format_byte_M() })
                        }
                        return deletedFileSize
                    }
                }

                val currentFileSize = DiskCacheUtils.getTotalSize(child)
                if (deleteFile(child)) {
                    if (XYUtilsCenter.isDebug) {
                        DiskCacheLog.logDebug("    " + TAG + ".trimCacheFileByMaxSize, 5, "
                                + child.absolutePath + "文件删除成功, deletedFileSize = " + with(DiskCacheUtils) { (currentFileSize).format_byte_M() })
                    }
                    deletedFileSize += currentFileSize
                    // The total is updated by subtraction instead of measuring the directory again
                    // after each delete.
                    totalFileSize -= currentFileSize

                    if (totalFileSize <= cleanThreshold) {
                        if (XYUtilsCenter.isDebug) {
                            DiskCacheLog.logDebug(TAG + ".trimCacheFileByMaxSize, 6, 清理结束, 当前目录大小totalFileSize = "
                                    + with(DiskCacheUtils) { (totalFileSize).format_byte_M() } + ", getFileSize = "
                                    + with(DiskCacheUtils) { (DiskCacheUtils.getTotalSize(File(diskCacheEntry.cacheDirPath))).format_byte_M() })
                        }
                        return deletedFileSize
                    }
                }
            }
            if (XYUtilsCenter.isDebug) {
                DiskCacheLog.logDebug(TAG + ".trimCacheFileByMaxSize, 7, 方法结束, 当前目录大小totalFileSize = "
                        + with(DiskCacheUtils) { (totalFileSize).format_byte_M() } + ", getFileSize = "
                        + with(DiskCacheUtils) { (DiskCacheUtils.getTotalSize(File(diskCacheEntry.cacheDirPath))).format_byte_M() })
            }
            deletedFileSize
        } catch (t: Throwable) {
            t.printStackTrace()
            DiskCacheApmReporter.reportException(diskCacheEntry.cacheDirPath, DiskCacheApmInfo.CleanMode.recursive_mode, t)
            if (XYUtilsCenter.isDebug) {
                throw t
            }
            deletedFileSize
        } finally {
            // Runs on every path after the flag was taken, including the below-threshold return
            // and exceptions, so a failed run never leaves the cache locked.
            isCleaningCache = false
            if (XYUtilsCenter.isDebug) {
                DiskCacheLog.logDebug(TAG + ".trimCacheFileByMaxSize, 执行finally代码块，将isCleaningCache置为false")
            }
        }
    }

    /**
     * 最大清理size
     * @return 被删除的文件的大小，单位为字节
     */
    fun trimCacheFileByMaxSizeInM(): Long {
        // A maxCacheSizeInM of zero or less turns the size limit off. The result is in bytes,
        // which is what trimCache adds up.
        return if (diskCacheEntry.maxCacheSizeInM > 0) {
            trimCacheBySize(diskCacheEntry.maxCacheSizeInM)
        } else 0
    }

}
