/*
 * Keeps the JS chunk key-value space within a disk budget and removes its expired entries.
 * initBaseDir must run first: it sets the storage and root paths, creates the chunk directory, and
 * marks the hub ready only if that directory exists. createMemoryCache then opens the space on a
 * background executor using context. collectGarbage deletes expired entries. deepGc measures the
 * directory on disk and evicts the oldest entries once the total space limit is exceeded. Neither
 * pass ever removes prepush keys.
 */
package com.lorvodex.prefetch.cache

import android.content.Context
import com.lorvodex.prefetch.external.XyJSChunkPrefetchApi
import com.lorvodex.prefetch.external.XyPrefetchMMKVInitCompleteCallback
import com.lorvodex.prefetch.log.XyPrefetchLogLevel
import com.lorvodex.prefetch.log.XyPrefetchLogger
import com.lorvodex.prefetch.lru.KVHub
import com.lorvodex.prefetch.lru.KVSpaceEnum
import com.lorvodex.prefetch.thread.XyPrefetchThreadTool
import com.lorvodex.robust.PatchProxy
import java.io.File

class XyJSChunkPrefetchCacheHub : XyPrefetchCacheBaseHub() {


    /**
     * This must be set before createMemoryCache runs on an initialized hub, or the background task
     * throws at context!!.
     */
    var context: Context? = null

    /**
     * Only initBaseDir sets this, once the chunk directory exists. Until then, createMemoryCache
     * does nothing.
     */
    private var initialized = false

    override fun createMemoryCache(callback: XyPrefetchMMKVInitCompleteCallback?) {
        if (PatchProxy.proxyVoid1Para(callback, this,
                XyJSChunkPrefetchCacheHub::class.java, 69633)
        ) {
            return
        }
        if (initialized) {
            XyPrefetchThreadTool.executeOnCachedHtmlExecutor {
                if (PatchProxy.proxyVoid0Para(this,
                        XyJSChunkPrefetchCacheHub::class.java, 69629)
                ) {
                    return@executeOnCachedHtmlExecutor
                }
                context!!.let { ctx ->
                    KVHub.init(ctx, KVSpaceEnum.KV_JS_CHUNK_SPACE)
                }
            }
        }
    }

    override fun deepGc() {
        if (PatchProxy.proxyVoid0Para(this,
                XyJSChunkPrefetchCacheHub::class.java, 69636)
        ) {
            return
        }
        val mmkv = (KVHub.spaces[KVSpaceEnum.KV_JS_CHUNK_SPACE])?.kvSeed
        val rootPath = rootDir
        // The size is summed from the files on disk, not from the stored metadata. Without a
        // rootDir it is 0, so nothing is evicted.
        val totalSize = rootPath?.let { calculateDirSize(File(it)) } ?: 0L
        if (totalSize > XyJSChunkPrefetchApi.getTotalSpace()) {
            // Eviction frees space down to 80% of the limit. For example, with a 100 MB limit and
            // 120 MB in use, targetSize is 120 − 80 = 40 MB to free.
            val targetSize = totalSize - (XyJSChunkPrefetchApi.getTotalSpace() * 0.8)
            var deletedSize: Long = 0
            // Oldest entries go first, until enough bytes have been freed
            mmkv?.allKeys?.sortedBy {
                // Keys with no meta or no updateTime give null, and sortedBy orders nulls first.
                // Keys with no meta are then skipped below.
                KVHub.getCacheMeta(it, KVSpaceEnum.KV_JS_CHUNK_SPACE)?.updateTime
            }?.forEach {
                if (XyJSChunkPrefetchApi.isPrepushKey(it)) {
                    return@forEach
                }
                val meta = KVHub.getCacheMeta(it, KVSpaceEnum.KV_JS_CHUNK_SPACE)
                // Once deletedSize reaches targetSize, the loop keeps iterating but deletes
                // nothing more. The last deletion can overshoot the target by up to one entry's
                // size.
                if (meta != null && deletedSize < targetSize) {
                    XyPrefetchLogger.log(XyPrefetchLogLevel.INFO, "KVHub", "【${KVSpaceEnum.KV_JS_CHUNK_SPACE}】deep gc delete $it, size is ${meta.fileSize}")
                    KVHub.delete(it, KVSpaceEnum.KV_JS_CHUNK_SPACE)
                    deletedSize += meta.fileSize
                }
            }
        }
    }

    override fun collectGarbage() {
        if (PatchProxy.proxyVoid0Para(this,
                XyJSChunkPrefetchCacheHub::class.java, 69634)
        ) {
            return
        }
        val mmkv = (KVHub.spaces[KVSpaceEnum.KV_JS_CHUNK_SPACE])?.kvSeed
        val start = System.currentTimeMillis()
        // Keys without meta are left in place, and the check runs once per key.
        mmkv?.allKeys?.forEach {
            if (XyJSChunkPrefetchApi.isPrepushKey(it)) {
                return@forEach
            }
            if (KVHub.getCacheMeta(it, KVSpaceEnum.KV_JS_CHUNK_SPACE) != null &&
                isCacheExpired(it, KVSpaceEnum.KV_JS_CHUNK_SPACE)) {
                XyPrefetchLogger.log(XyPrefetchLogLevel.INFO, "KVHub", "key: $it has expired! delete!")
                KVHub.delete(it, KVSpaceEnum.KV_JS_CHUNK_SPACE)
            }
        }
        val cost = System.currentTimeMillis() - start
        XyPrefetchLogger.log(XyPrefetchLogLevel.INFO, "KVHub", "【${KVSpaceEnum.KV_JS_CHUNK_SPACE}】 gc cost $cost ms in total!")
    }

    /**
     * The sum is recursive. A null listFiles result, for a missing or unreadable path or a plain
     * file, counts as 0 bytes.
     */
    private fun calculateDirSize(dir: File): Long {
        val patchResult = PatchProxy.proxy1Para(dir, this,
            XyJSChunkPrefetchCacheHub::class.java, 69635)
        if (patchResult.isSupported) {
            return patchResult.result as Long
        }
        var size: Long = 0
        dir.listFiles()?.forEach {
            if (it.isFile) {
                size += it.length()
            } else if (it.isDirectory) {
                size += calculateDirSize(it)
            }
        }
        return size
    }

    fun initBaseDir(absoluteRootPath: String) {
        if (PatchProxy.proxyVoid1Para(absoluteRootPath, this,
                XyJSChunkPrefetchCacheHub::class.java, 69632)
        ) {
            return
        }
        try {
            // These base-hub fields are assigned before the directory is created, so they stay set
            // even if creation fails.
            storagePath = absoluteRootPath
            rootDir = "$absoluteRootPath/rn_remote_bundle/jschunk"
            val rootPath = rootDir
            if (rootPath != null) {
                val dir = File(rootPath)
                if (!dir.exists()) {
                    dir.mkdirs()
                }
            }
            val path = rootDir
            val file = path?.let { File(path) }
            // If mkdirs failed, the hub stays uninitialized and createMemoryCache remains a no-op.
            if (file?.exists() == false) {
                return
            }
            initialized = true
        } catch (ex: Throwable) {
            // Any error here is only logged, and initialized keeps its previous value.
            XyPrefetchLogger.log(XyPrefetchLogLevel.ERROR, "XyUniverseResPrefetchCacheHub#init", "error when init base Dir!", ex)
        }
    }

}
