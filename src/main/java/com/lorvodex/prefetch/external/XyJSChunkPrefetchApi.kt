/*
 * Single entry point for JS chunk prefetching: init builds the cache hub and records the space and
 * expiry limits, and only then do lookups and downloads work. downloadUrl first checks the cache
 * through getCachedFile. It then merges concurrent requests for the same md5 through the shared
 * callbacks map. The first caller enqueues a JSChunkDownloadTask, and that task's
 * XyJSChunkPrefetchApiCallbackWrapper later empties the map entry. The map is guarded by
 * synchronizing on this object, and the wrapper takes the same lock.
 */
package com.lorvodex.prefetch.external

import android.annotation.SuppressLint
import com.lorvodex.prefetch.cache.XyJSChunkPrefetchCacheHub
import com.lorvodex.prefetch.download.DownloadQueueFactory
import com.lorvodex.prefetch.download.DownloadType
import com.lorvodex.prefetch.download.JSChunkDownloadTask
import com.lorvodex.prefetch.entity.JSChunkDownloadInfo
import com.lorvodex.prefetch.entity.XyPrefetchConfig
import com.lorvodex.prefetch.lru.KVHub
import com.lorvodex.prefetch.lru.KVSpaceEnum
import com.lorvodex.prefetch.lru.XyJSChunkGcHelper
import com.lorvodex.xhs.xhsstorage.XhsKV
import io.sentry.android.core.SentryLogcatAdapter
import org.json.JSONArray
import org.json.JSONException
import java.io.File

/**
 * JS Chunk 预取 API，使用 KV_JS_CHUNK_SPACE
 */
object XyJSChunkPrefetchApi {
    /**
     * Created once by init; it stays null if the files directory path is empty, which also leaves
     * initialized false.
     */
    private var cacheHub: XyJSChunkPrefetchCacheHub? = null
    /**
     * Stored only for other package code through getTotalSpace and getExpireGapTime; this object
     * never reads it itself.
     */
    private var totalSpace: Long = 0L
    private var expireGapTime: Long = 0L
    private var initialized = false
    /**
     * Null means not yet loaded; it is filled only after a successful parse, so a missing or empty
     * stored value is read again on every call.
     */
    private var prepushKeys: Set<String>? = null
    /**
     * Keyed by md5. An entry means a download is in flight, and its list holds the later listeners
     * that joined it; the first listener lives in the wrapper as delegate, not in this list.
     */
    private val callbacks = mutableMapOf<String?, ArrayList<XyJSChunkPrefetchApiListener>>()

    /**
     * 判断某 key 是否属于 prepush。
     */
    fun isPrepushKey(key: String): Boolean {
        val keys = prepushKeys
        if (keys != null) {
            return keys.contains(key)
        }
        // A parse failure caches nothing, so the next call retries the read.
        return try {
            val store = XhsKV.getDefaultKV()
            val json = store.getString("rn_chunk_prepush_keys", null)
            if (json.isNullOrEmpty()) {
                false
            } else {
                // Example: stored value ["a","b"] gives the set {a, b}, so isPrepushKey("b")
                // returns true and later calls skip the KV read.
                val arr = JSONArray(json)
                val set = mutableSetOf<String>()
                for (i in 0 until arr.length()) {
                    set.add(arr.getString(i))
                }
                prepushKeys = set
                set.contains(key)
            }
        } catch (e: JSONException) {
            SentryLogcatAdapter.e("XyJSChunkPrefetchApi", "isPrepushKey: failed to parse prepush keys from JSON, key=$key", e)
            false
        }
    }

    internal fun getCacheHub(): XyJSChunkPrefetchCacheHub? {
        return cacheHub
    }

    internal fun getExpireGapTime(): Long {
        return expireGapTime
    }

    internal fun getTotalSpace(): Long {
        return totalSpace
    }

    internal fun isInitialized(): Boolean {
        return initialized
    }

    /**
     * 初始化
     * @param config 预取配置
     * @param totalSpace JS Chunk 缓存总空间
     * @param expireGapTime 过期间隔
     */
    @SuppressLint("CheckResult")
    fun init(config: XyPrefetchConfig, totalSpace: Long, expireGapTime: Long) {
        // Repeated init calls reuse the existing hub and only refresh its context, the memory
        // cache and the limits.
        if (cacheHub == null) {
            val hub = XyJSChunkPrefetchCacheHub()
            val baseDir = config.context.filesDir.absolutePath
            // Returning here leaves initialized false, so getCachedFile returns null and
            // downloadUrl reports NO_INIT.
            if (baseDir.isNullOrEmpty()) return
            hub.initBaseDir(baseDir)
            cacheHub = hub
        }
        // An existing context is kept; a later init cannot replace it.
        if (cacheHub?.context == null) {
            cacheHub?.context = config.context
        }
        cacheHub?.createMemoryCache()
        this.totalSpace = totalSpace
        this.expireGapTime = expireGapTime
        initialized = true
    }

    /**
     * 查询缓存文件，未命中返回 null
     */
    fun getCachedFile(hash: String): File? {
        if (!initialized) return null
        val spaceEnum = KVSpaceEnum.KV_JS_CHUNK_SPACE
        val fileName = KVHub.getContentKey(hash, spaceEnum)
        val cacheDir = cacheHub?.getRawDataDir(spaceEnum)
        val cachedFile = if (fileName != null) File(cacheDir, fileName) else null
        // A missing, non-regular or zero-length file counts as a miss.
        if (cachedFile?.isFile == true && cachedFile.exists() && cachedFile.length() > 0) {
            return cachedFile
        }
        // 缓存文件无效时清理 KV 记录
        KVHub.removeContentKey(hash, spaceEnum)
        KVHub.removeCacheMeta(hash, spaceEnum)
        return null
    }

    /**
     * 下载 JS Chunk：命中缓存直接回调；同一 md5 正在下载时只登记回调，由 wrapper 在下载结束时通知
     */
    fun downloadUrl(url: String, md5: String, listener: XyJSChunkPrefetchApiListener) {
        if (!initialized) {
            listener.onFailed(Exception("not initialized"), NetworkErrorType.NO_INIT, md5)
            return
        }
        // A cache hit is delivered synchronously on the caller's thread, with isCached true.
        val cachedFile = getCachedFile(md5)
        if (cachedFile != null) {
            listener.onSuccess(cachedFile, true, md5)
            return
        }
        // Check and insert must be atomic; otherwise two threads could both find no entry and
        // enqueue two downloads for one md5.
        synchronized(this) {
            // A download is already running, so this listener is queued and notified by the
            // wrapper when it ends.
            callbacks[md5]?.let {
                it.add(listener)
                return
            }
            // The empty list marks this md5 as in flight; the current listener goes to the wrapper
            // as delegate instead.
            callbacks[md5] = ArrayList()
        }
        val wrapper = XyJSChunkPrefetchApiCallbackWrapper()
        wrapper.delegate = listener
        val task = JSChunkDownloadTask()
        task.info = JSChunkDownloadInfo(url, md5, System.currentTimeMillis(), wrapper)
        DownloadQueueFactory.getDownloadQueue(DownloadType.JS_CHUNK).offerTask(task)
    }

    fun gc() {
        if (!initialized) return
        XyJSChunkGcHelper.tryGc(KVSpaceEnum.KV_JS_CHUNK_SPACE)
    }

    internal fun getCallbacks(): MutableMap<String?, ArrayList<XyJSChunkPrefetchApiListener>> {
        return callbacks
    }
}
