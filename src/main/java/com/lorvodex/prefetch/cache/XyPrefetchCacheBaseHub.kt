/*
 * Holds the shared logic for prefetch cache hubs: expiry checks against KVHub cache metadata,
 * storage directories that are resolved lazily, and recursive size counting of raw data folders.
 * Every method first passes its arguments to PatchProxy and returns the proxied result when
 * isSupported is true. Otherwise it runs its own body. The directory getters store the File they
 * build in a private field, so storagePath or rootDir must be set before the first call, and later
 * changes to them are not seen. Subclasses supply createMemoryCache and may override the four
 * empty cleanup hooks.
 */
package com.lorvodex.prefetch.cache

import android.util.Log
import com.lorvodex.prefetch.cachemanager.TimeUtils
import com.lorvodex.prefetch.external.XyPrefetchMMKVInitCompleteCallback
import com.lorvodex.prefetch.log.XyPrefetchLogLevel
import com.lorvodex.prefetch.log.XyPrefetchLogger
import com.lorvodex.prefetch.lru.KVHub
import com.lorvodex.prefetch.lru.KVSpaceEnum
import com.lorvodex.robust.PatchProxy
import java.io.File
import java.util.Date
import kotlin.math.max

abstract class XyPrefetchCacheBaseHub {

    /**
     * Set by the first getRawDataDir call that reaches the body and returned unchanged by every
     * later call.
     */
    private var rawDataDir: File? = null

    private var pullSdkCacheDir: File? = null

    private var webViewResourceDir: File? = null

    /**
     * Base path for the WebView resource and pull SDK cache directories, read only on the first
     * call to each of their getters.
     */
    var storagePath: String? = ""

    /**
     * Parent path of the raw data directories that getOrCreateDir builds.
     */
    var rootDir: String? = ""

    abstract fun createMemoryCache(callback: XyPrefetchMMKVInitCompleteCallback? = null)

    fun isCacheExpired(resUrl: String, spaceType: KVSpaceEnum): Boolean {
        val result = PatchProxy.proxy2Para(resUrl, spaceType, this, XyPrefetchCacheBaseHub::class.java, 69662)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // A key with no metadata counts as expired, so callers treat unknown keys as stale.
        val metaInfo = KVHub.getCacheMeta(resUrl, spaceType) ?: return true
        val expire = metaInfo.getExpireTime()
        val expireTime = TimeUtils.fromMillis(expire)
        val currentTime = Date()
        Log.d("Xyprefetch", "check expire! current:$currentTime, expire:$expireTime")
        // The check uses a strict after, so an entry is still valid at exactly its expire instant.
        return currentTime.after(expireTime)
    }

    fun isReverseExpired(resUrl: String, spaceType: KVSpaceEnum): Boolean {
        val result = PatchProxy.proxy2Para(resUrl, spaceType, this, XyPrefetchCacheBaseHub::class.java, 69663)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // A key with no metadata is treated as past its keep period.
        val metaInfo = KVHub.getCacheMeta(resUrl, spaceType) ?: return true
        val keepDays = metaInfo.getReserveDay()
        // The later of the create and update times is the base, so an update restarts the keep
        // period.
        val updateTime = max(metaInfo.getCreateTime(), metaInfo.getUpdateTime())
        // Entry is kept for keepDays after its latest timestamp
        val reverseDate = Date(updateTime + keepDays * 3600L * 24 * 1000)
        return Date().after(reverseDate)
    }

    @Throws(Exception::class)
    fun getDirSize(dir: File): Long {
        val result = PatchProxy.proxy1Para(dir, this, XyPrefetchCacheBaseHub::class.java, 69665)
        if (result.isSupported) {
            return result.result as Long
        }
        var dirSize = 0L
        // listFiles returns null for a path that is not a directory or on an I/O error, so such a
        // dir adds 0.
        val listFiles = dir.listFiles()
        listFiles?.let {
            for (i in it.indices) {
                val size =
                    if (listFiles[i].isDirectory) {
                        // Subdirectories are summed recursively, and only the lengths of plain
                        // files add bytes.
                        getDirSize(listFiles[i])
                    } else listFiles[i].length()
                dirSize += size
            }
        }
        return dirSize
    }

    fun getWebViewResourceDir(): File {
        val result = PatchProxy.proxy0Para(this, XyPrefetchCacheBaseHub::class.java, 69661)
        if (result.isSupported) {
            return result.result as File
        }
        webViewResourceDir?.let {
            return it
        }
        // The path is built from storagePath, but the directory is not created on disk, unlike the
        // raw data dirs.
        return File("$storagePath${File.separator}xhs_webView_resource").also {
            webViewResourceDir = it
        }
    }

    fun getPullSdkCacheDir(): File {
        val result = PatchProxy.proxy0Para(this, XyPrefetchCacheBaseHub::class.java, 69660)
        if (result.isSupported) {
            return result.result as File
        }
        pullSdkCacheDir?.let {
            return it
        }
        return File("$storagePath${File.separator}pullsdk_cache").also {
            pullSdkCacheDir = it
        }
    }

    /**
     * Resolves name under rootDir and creates it with its parents if absent; the mkdirs result is
     * not checked, so the returned File may not exist.
     */
    private fun getOrCreateDir(name: String): File {
        val result = PatchProxy.proxy1Para(name, this, XyPrefetchCacheBaseHub::class.java, 69658)
        if (result.isSupported) {
            return result.result as File
        }
        val dirPath = "$rootDir${File.separator}$name"
        File(dirPath)
            .apply {
                if (!exists()) {
                    this.mkdirs()
                }
            }
            .let { return it }
    }

    fun getRawDataDir(spaceType: KVSpaceEnum): File {
        val result = PatchProxy.proxy1Para(spaceType, this, XyPrefetchCacheBaseHub::class.java, 69659)
        if (result.isSupported) {
            return result.result as File
        }
        rawDataDir?.let {
            return it
        }
        // Three spaces map to their own folder name, and any other space, KV_WEB_SSR_SPACE
        // included, uses raw_data.
        val dirName = when (spaceType) {
            KVSpaceEnum.KV_WEB_CSR_SPACE -> "raw_csr_data"
            KVSpaceEnum.KV_JS_CHUNK_SPACE -> "raw_js_chunk_data"
            KVSpaceEnum.KV_LOTTIE_SPACE -> "raw_lottie_data"
            else -> "raw_data"
        }
        return getOrCreateDir(dirName).also {
            rawDataDir = it
        }
    }

    fun getRawDataSize(spaceType: KVSpaceEnum): Long {
        val result = PatchProxy.proxy1Para(spaceType, this, XyPrefetchCacheBaseHub::class.java, 69664)
        if (result.isSupported) {
            return result.result as Long
        }
        // The value -1 means the directory was missing, was not a directory, or counting threw,
        // while 0 is a real empty size.
        var totalSize: Long = -1
        val rawFile = getRawDataDir(spaceType)
        if (rawFile.exists() && rawFile.isDirectory) {
            try {
                totalSize = getDirSize(rawFile)
            } catch (e: Exception) {
                XyPrefetchLogger.log(
                    XyPrefetchLogLevel.ERROR, "XyPrefetchCacheHub", "get raw file total size error!", e)
            }
        }
        return totalSize
    }

    /**
     * These are empty hooks, and subclasses override the ones their space needs.
     */
    open fun cleanUpStale() {
    }

    open fun collectGarbage() {
    }

    open fun deepGc() {
    }

    open fun clearAll() {
    }
}
