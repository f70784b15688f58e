/*
 * Describes one cache directory and its limits on size, age, count and which files may be deleted.
 * init builds a file observer and a matching LRU cache, both handed this entry, and starts
 * watching. trimCacheFile and trimToSize only forward to diskLruCache, so they do nothing before
 * init or when init failed. A shared set of open file keys is filled by recordFileOpen, emptied by
 * recordFileClose and queried through isFileOpening. Entries are equal when their trimmed
 * cacheDirPath matches.
 */
package com.elvatix.diskcache

import android.os.FileObserver

import androidx.annotation.Keep

import com.lorvodex.resource_library.download.cache.RecursiveFileObserver
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.thread_lib.data_structure.ConcurrentHashSet
import com.elvatix.diskcache.utils.DiskCacheLog
import com.elvatix.diskcache.utils.DiskCacheUtils

import java.io.File

import unnamed.RecursiveFileLruCache

@Keep
class DiskCacheEntry(
    dirPath: String,
    //指定目录下文件上限大小(MB)
    val maxCacheSizeInM: Int = 0,
    //指定目录下文件最大能缓存天数
    val maxCacheDay: Int = 0,
    //指定目录下文件可删除前最小存留天数
    val minCacheDay: Int = 0,
    //指定目录下文件上限数量
    val maxCacheNum: Int = 0,
    //是否只负责当前目录下文件的清理，如果为true则不会递归去清理下一级子目录的文件
    val onlyManageDirectChildFile: Boolean = false,
    //直接子文件的匹配模式
    val directChildFileWildcard: String = "",
    //缓存文件的不被删除匹配模式
    val nondeletableFileWildcard: String = "",
    //是否使用代理进行删除
    val deleteProxy: ((File) -> Boolean)? = null
) {

    // 去除路径末尾的'/'
    val cacheDirPath: String = dirPath.let {
        // Only one trailing slash is removed: "/a/cache/" becomes "/a/cache", but "/a/cache//"
        // becomes "/a/cache/".
        if (it.endsWith("/")) {
            it.substring(0, it.lastIndex)
        } else {
            it
        }
    }

    val cacheDirFile: File = File(cacheDirPath)

    /**
     * Holds each key given to recordFileOpen until recordFileClose removes it.
     */
    private val openingFileSet = ConcurrentHashSet<String>()

    var diskLruCache: BaseDiskLruCache? = null

    var fileObserver: FileObserver? = null

    fun isWhiteFile(filePath: String) = false

    fun recordFileOpen(key: String) {
        openingFileSet.add(key)
        //极其罕见，无论是代码漏了recordFileClose还是真的有2000个文件在同一时间被打开，都需要clear下set，避免oom
        if (openingFileSet.size > 2000) {
            openingFileSet.clear()
        }
    }

    fun recordFileClose(key: String) {
        openingFileSet.remove(key)
    }

    fun isFileOpening(key: String) = openingFileSet.contains(key)

    fun init() {
        if (XYUtilsCenter.isDebug) {
            DiskCacheLog.logDebug("XhsDiskLruCache, DiskCacheManager.init {} start, cacheDirPath = $cacheDirPath")
        }
        try {
            // When true, only direct children are observed and trimmed; otherwise the recursive
            // observer and cache are used.
            if (onlyManageDirectChildFile) {
                fileObserver = DirectChildFileObserver(this)
                diskLruCache = DirectChildFileLruCache(this)
            } else {
                fileObserver = RecursiveFileObserver(this)
                diskLruCache = RecursiveFileLruCache(this)
            }
            // Watching starts only after both objects exist; if either constructor throws, the
            // error is only logged and fileObserver may be set but never started.
            fileObserver?.startWatching()
        } catch (throwable: Throwable) {
            DiskCacheUtils.logException(throwable.javaClass.canonicalName + ":" + throwable.message)
        }
    }

    fun getCacheKey(fileFullPath: String) = DiskCacheUtils.getTopLevelSubPath(fileFullPath, cacheDirPath)

    /**
     * The path must lie strictly inside cacheDirPath, e.g. "/data/cache/img/a.png" with
     * cacheDirPath "/data/cache" gives key "img" and returns "/data/cache/img"; a path equal to
     * cacheDirPath fails in substring.
     */
    fun getCachePath(path: String): String{
        if (!path.startsWith(cacheDirPath)) {
            throw IllegalArgumentException("illegal path: $path")
        }
        var cacheKey = path.substring(cacheDirPath.length + 1);
        if (cacheKey.contains("/")) {
            cacheKey = cacheKey.substring(0, cacheKey.indexOf("/"))
        }
        return "${cacheDirPath}${File.separator}${cacheKey}"
    }

    fun isCacheFolderPathValid() = cacheDirPath.isNotEmpty() && cacheDirFile.exists() && cacheDirFile.isDirectory

    /**
     * Size is capped at 1024 MB, zero is allowed for every limit, and the directory must already
     * exist.
     */
    fun isValid() =
        (maxCacheSizeInM >= 0 && maxCacheSizeInM <=1024) && (maxCacheDay >= 0) && (minCacheDay >= 0) && (maxCacheNum >= 0) && (isCacheFolderPathValid())

    fun trimCacheFile() {
        diskLruCache?.trimCache()
    }

    fun trimToSize(trimSizeInM: Int) {
        diskLruCache?.trimCacheBySize(trimSizeInM)
    }

    /**
     * Only the path is compared, so two entries for one directory with different limits are equal
     * and a hash set keeps just one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DiskCacheEntry) return false

        if (cacheDirPath != other.cacheDirPath) return false

        return true
    }

    override fun hashCode(): Int {
        return cacheDirPath.hashCode()
    }
}
