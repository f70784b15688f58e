/*
 * Base for cache trimmers bound to one DiskCacheEntry. Subclasses implement trimCache and
 * trimCacheBySize and send each removal through deleteFile. deleteFile checks canClean, then the
 * entry's record of open files, then deletes the file directly or passes it to the entry's
 * deleteProxy.
 */
package com.elvatix.diskcache

import com.lorvodex.utils.XYUtilsCenter
import com.elvatix.diskcache.utils.DiskCacheLog
import com.elvatix.diskcache.utils.DiskCacheUtils
import java.io.File

// 基础的缓存清理算法类。
abstract class BaseDiskLruCache(diskCacheEntry: DiskCacheEntry) {

    @JvmField
    val diskCacheEntry: DiskCacheEntry

    // 子类需要实现基本的清理逻辑。
    abstract fun trimCache()

    /**
     * The default allows every file; subclasses override it to exclude files from deletion.
     */
    open fun canClean(file: File): Boolean = true

    /**
     * Returns true only if the removal succeeded. It returns false when canClean rejects the file,
     * or when the entry reports the key from getTopLevelSubPath as open. The path is derived from
     * cacheDirPath.
     */
    fun deleteFile(file: File): Boolean {
        val cacheKey = DiskCacheUtils.getTopLevelSubPath(file.absolutePath, diskCacheEntry.cacheDirPath)
        if (!canClean(file)) {
            if (XYUtilsCenter.isDebug) {
                DiskCacheLog.logDebug("deleteFile, 1, ${file.absolutePath}文件不能被清理, cacheKey = $cacheKey")
            }
            return false
        }
        if (diskCacheEntry.isFileOpening(cacheKey)) {
            if (XYUtilsCenter.isDebug) {
                DiskCacheLog.logDebug("deleteFile, 2, ${file.absolutePath}, cacheKey = $cacheKey, 该文件处于打开状态，不能删除")
            }
            return false
        }
        if (XYUtilsCenter.isDebug) {
            DiskCacheLog.logDebug("deleteFile, 3, 删除文件, ${file.absolutePath}, cacheKey = $cacheKey")
        }
        val deleteProxy = diskCacheEntry.deleteProxy
        return if (deleteProxy == null) {
            // 直接删除文件
            DiskCacheUtils.deleteFile(file)
        } else {
            deleteProxy(file)
        }
    }

    abstract fun trimCacheBySize(trimSizeInM: Int) : Long

    val entry : DiskCacheEntry
        get() = diskCacheEntry

    init {
        this.diskCacheEntry = diskCacheEntry
    }
}
