/*
 * Watches one cache directory for open and close events only. Opens and closes are recorded on the
 * DiskCacheEntry by relative file name, and closes also refresh the file's modification time,
 * which the max-day trimmer reads as the file's age. In release builds, recentlyAddedFiles ignores
 * repeat updates for a path until DiskCacheManager.cleanDelayMs after the path was added.
 */
package com.elvatix.diskcache

import android.os.FileObserver
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.thread_lib.data_structure.ConcurrentHashSet
import com.elvatix.diskcache.utils.DiskCacheUtils
import java.io.File

// 监听缓存目录的直接子文件，记录文件的打开、关闭状态并更新其修改时间。
class DirectChildFileObserver(@JvmField val diskCacheEntry: DiskCacheEntry)
    : BaseFileObserver(diskCacheEntry.cacheDirPath,
        FileObserver.CLOSE_WRITE
                or FileObserver.CLOSE_NOWRITE
                or FileObserver.OPEN) {

    // 最近添加的文件集合，用于发布版本过滤add操作
    @JvmField
    val recentlyAddedFiles = ConcurrentHashSet<String>()

    /**
     * Paths that do not match the wildcard are skipped. Paths for which getDirectSubFilePath
     * returns a different value throw in debug builds and are ignored in release builds.
     */
    override fun handleFileChange(fileFullPath: String, addToCacheSet: Boolean) {
        // 带通配符的配置，过滤其中通配符不匹配的文件，不需要进行添加
        if (!diskCacheEntry.directChildFileWildcard.isNullOrEmpty()) {
            if (!DiskCacheUtils.matchesPattern(fileFullPath, diskCacheEntry.directChildFileWildcard)) {
                return
            }
        }
        val directSubFilePath = DiskCacheUtils.getDirectSubFilePath(fileFullPath, diskCacheEntry.cacheDirPath)
        // 只需要判断直接子文件
        if (directSubFilePath != fileFullPath) {
            if (XYUtilsCenter.isDebug) {
                throw RuntimeException("fileFullPath和directSubFilePath不相同，directSubFilePath = $directSubFilePath, fileFullPath = $fileFullPath")
            } else {
                return
            }
        }

        if (!XYUtilsCenter.isDebug) {
            // 避免写入数据的连续回调
            if (recentlyAddedFiles.contains(fileFullPath)) {
                return
            }
        }

        // The new modification time uses the same dayOffset-shifted clock that trimByMaxCacheDay
        // compares against, so age checks stay consistent under a debug offset.
        val file = File(fileFullPath)
        if (!file.exists()) {
            if (XYUtilsCenter.isDebug) {
                throw RuntimeException("directSubFilePath = ${fileFullPath} 文件不存在, fileFullPath = $fileFullPath" +
                        ", diskCacheEntry.cacheDirPath = ${diskCacheEntry.cacheDirPath}")
            }
            return
        }

        // 更新文件的最后修改时间。
        file.setLastModified(System.currentTimeMillis() + DiskCacheUtils.dayOffset * 86400000L)

        // The path is added only when addToCacheSet is true, and a delayed removal is posted on
        // every handled call. While the path is in the set, calls return early, so no further
        // removals are posted for it.
        if (!XYUtilsCenter.isDebug) {
            if (addToCacheSet) {
                recentlyAddedFiles.add(fileFullPath)
            }

            // 延迟移除最近添加的文件记录
            DiskCacheManager.handler.postDelayed(
                {
                    recentlyAddedFiles.remove(fileFullPath)
                },
                DiskCacheManager.cleanDelayMs
            )
        }
    }

    /**
     * The close is recorded even when the file has already been deleted, because the base class
     * calls onFileClosed regardless.
     */
    override fun onFileClosed(fileFullPath: String, fileName: String) {
        super.onFileClosed(fileFullPath, fileName)
        diskCacheEntry.recordFileClose(fileName)
    }

    override fun onFileOpened(fileFullPath: String, fileName: String) {
        super.onFileOpened(fileFullPath, fileName)
        diskCacheEntry.recordFileOpen(fileName);
    }

    companion object
}
