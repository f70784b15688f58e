/*
 * Keeps in-memory indexes so that image-load tracking records can be found from whichever
 * identifier a callback has: controller id, request id, real URL, or the uriString of Fresco's
 * encoded cache key. createRequestInfo runs when a controller is set up, registerRequest adds the
 * URL and cache-key mappings on submit, cache and controller callbacks add events through
 * findBitmapLoadInfo and the record methods, and finishRequest removes the entries at the end.
 * Each map is an LruMap built with 200 and wrapped by Collections.synchronizedMap, so single reads
 * and writes are synchronized across threads.
 */
package com.meltezo.bitmap_utils.performance

import android.net.Uri
import com.facebook.cache.common.CacheKey
import com.facebook.drawee.backends.pipeline.Fresco
import com.meltezo.bitmap_utils.FasterFresco
import com.meltezo.bitmap_utils.data_structure.LruMap
import com.meltezo.bitmap_utils.log.BitmapLog
import com.meltezo.bitmap_utils.model.RequiredParams
import com.lorvodex.thread_lib.utils.XYThreadUtils
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger

/**
 * 在各个节点追踪Bitmap加载情况
 */
internal object PerformanceManager {
    private var enabled = false

    /**
     * key: 图片的Url
     */
    val requestInfoByUri: MutableMap<String, RequestInfo> = Collections.synchronizedMap(LruMap<String, RequestInfo>(200))
    /**
     * key: CacheKeyFactory生成的编码缓存CacheKey的uriString
     */
    private val requestInfoByCacheKey: MutableMap<String, RequestInfo> = Collections.synchronizedMap(LruMap<String, RequestInfo>(200))
    /**
     * key: ControllerId
     */
    val requestInfoByControllerId: MutableMap<String, RequestInfo> = Collections.synchronizedMap(LruMap<String, RequestInfo>(200))
    val requestInfoByRequestId: MutableMap<String, RequestInfo> = Collections.synchronizedMap(LruMap<String, RequestInfo>(200))
    val bitmapLoadInfoByRequestId: MutableMap<String, BitmapLoadInfo> = Collections.synchronizedMap(LruMap<String, BitmapLoadInfo>(200))
    val bitmapLoadInfoByControllerId: MutableMap<String, BitmapLoadInfo> = Collections.synchronizedMap(LruMap<String, BitmapLoadInfo>(200))
    private val bitmapLoadInfoByUri: MutableMap<String, BitmapLoadInfo> = Collections.synchronizedMap(LruMap<String, BitmapLoadInfo>(200))
    val bitmapLoadInfoByCacheKey: MutableMap<String, BitmapLoadInfo> = Collections.synchronizedMap(LruMap<String, BitmapLoadInfo>(200))
    /**
     * Starts at (1 shl 30) - 1, so the first nextRequestId() returns 1073741824 and each later
     * call returns one more.
     */
    private val requestIdCounter = AtomicInteger((1 shl 30) - 1)

    fun nextRequestId(): Int {
        return requestIdCounter.incrementAndGet()
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * 建立Url、CacheKey与RequestInfo的映射关系
     */
    fun registerRequest(url: String, requestInfo: RequestInfo) {
        requestInfoByUri[url] = requestInfo
        val uri = Uri.parse(url)
        // Cache callbacks only see a CacheKey, so the pipeline's own key factory builds the
        // encoded key for this URL, with no ImageRequest or caller context; its uriString becomes
        // the lookup key.
        val cacheKey = Fresco.getImagePipeline().cacheKeyFactory.getEncodedCacheKey(null, uri, null).uriString
        requestInfoByCacheKey[cacheKey] = requestInfo
    }

    /**
     * 根据CacheKey查找对应的BitmapLoadInfo
     */
    fun findBitmapLoadInfo(cacheKey: String?): BitmapLoadInfo? {
        // Takes two steps, from the cache-key string to a RequestInfo and then from its requestId
        // to a BitmapLoadInfo; a null key, an unregistered key, or no load info under that id all
        // give null.
        if (cacheKey == null) {
            return null
        }
        val requestInfo = requestInfoByCacheKey[cacheKey]
        if (requestInfo == null) {
            return null
        }
        return bitmapLoadInfoByRequestId[requestInfo.requestId]
    }

    internal fun recordCacheEvent(cacheKey: CacheKey, eventName: String) {
        recordLoadEvent(findBitmapLoadInfo(cacheKey.uriString), eventName, false)
    }

    /**
     * 记录BitmapLoadInfo的事件，isLastNode为true时输出日志
     */
    internal fun recordLoadEvent(bitmapLoadInfo: BitmapLoadInfo?, eventName: String?, isLastNode: Boolean) {
        // Does not check finished, so an event can still be added to a record that has already
        // finished.
        bitmapLoadInfo ?: return

        bitmapLoadInfo.recordEvent(eventName ?: "null_eventName", isLastNode)
        if (isLastNode) {
            BitmapLog.logVerbose(bitmapLoadInfo.toString())
        }
    }

    /**
     * 记录请求的事件
     */
    fun recordRequestEvent(requestId: String?, eventName: String?) {
        recordRequestEventWithFlag(requestId, eventName, false)
    }

    /**
     * 根据RequestId记录未结束请求的事件，isLastNode为true时输出日志
     */
    fun recordRequestEventWithFlag(requestId: String?, eventName: String?, isLastNode: Boolean) {
        requestId ?: return
        // Records that have finished drop any further events for the same request id.
        bitmapLoadInfoByRequestId[requestId]?.takeIf { !it.finished }?.let {
            it.recordEvent(eventName ?: "null_eventName", isLastNode)

            if(isLastNode){
                BitmapLog.logVerbose(it.toString())
            }
        }
    }

    /**
     * 在配置Controller的时候调用
     */
    internal fun createRequestInfo(requiredParams: RequiredParams,
                                   startTime: Long,
                                   inMemory: Boolean,
                                   originUriStr: String,
                                   realUriStr: String,
                                   controllerId: String,
                                   eventName: String = "setController"
    ): RequestInfo {

        val requestInfo = RequestInfo().apply {
            this.requiredParams = requiredParams
            this.uri = originUriStr
            this.logs = realUriStr
            this.startTime = startTime
            this.controllerId = controllerId
        }

        requestInfoByControllerId[controllerId] = requestInfo
        // Each call attaches a fresh BitmapLoadInfo to the new RequestInfo; the call stack is
        // captured only at DETAIL level.
        BitmapLoadInfo(startTime, controllerId, originUriStr, realUriStr, requiredParams).apply {
            this.recordEvent(eventName, false)
            if(FasterFresco.infoLevel >= FasterFresco.InfoLevel.DETAIL) {
                this.callStack = XYThreadUtils.getStackTraceString(Throwable())
            }
        }.let {
            requestInfo.bitmapLoadInfo = it
        }

        // An event name containing "Async" skips the per-URL record. Otherwise only the first
        // controller for a real URL creates one: if two controllers are set up for one URL, both
        // get a RequestInfo, but only the first gets entries in bitmapLoadInfoByUri,
        // bitmapLoadInfoByCacheKey and bitmapLoadInfoByControllerId.
        if (!eventName.contains("Async")) {
            // 非Async事件才按Uri新增BitmapLoadInfo
            if(!bitmapLoadInfoByUri.containsKey(realUriStr)) {
                val bitmapLoadInfo = BitmapLoadInfo(startTime, controllerId, originUriStr, realUriStr, requiredParams)
                bitmapLoadInfo.recordEvent(eventName, false)
                bitmapLoadInfoByUri[realUriStr] = bitmapLoadInfo
                Fresco.getImagePipeline().cacheKeyFactory.getEncodedCacheKey(null, Uri.parse(realUriStr), null).uriString.let {
                    bitmapLoadInfoByCacheKey[it] = bitmapLoadInfo
                }
                bitmapLoadInfoByControllerId[controllerId] = bitmapLoadInfo
            }
        }

        return requestInfo
    }

    internal fun finishRequest(requestInfo: RequestInfo?) {
        requestInfo ?: return

        val uri = Uri.parse(requestInfo.logs)
        // Rebuilt from logs the same way registerRequest builds it, so the removals below use the
        // same keys.
        val cacheKey = Fresco.getImagePipeline().cacheKeyFactory.getEncodedCacheKey(null, uri, null).uriString

        requestInfo.state = RequestInfo.RequestState.FINISH
        // Read before the controller-id entry is removed at the end, because the identity checks
        // below need it.
        val ownUriLoadInfo = bitmapLoadInfoByControllerId[requestInfo.controllerId]

        requestInfoByControllerId.remove(requestInfo.controllerId)
        requestInfoByRequestId.remove(requestInfo.requestId)
        // URL and cache-key entries are removed only while they still point to this request's own
        // objects, so finishing a later controller for the same URL leaves the first controller's
        // entries in place; for such a controller ownUriLoadInfo is null, and the check can only
        // pass when the key is absent, where removal changes nothing.
        if (requestInfoByUri[requestInfo.logs] === requestInfo) requestInfoByUri.remove(requestInfo.logs)
        if (requestInfoByCacheKey[cacheKey] === requestInfo) requestInfoByCacheKey.remove(cacheKey)
        bitmapLoadInfoByRequestId.remove(requestInfo.requestId)
        if (bitmapLoadInfoByUri[requestInfo.logs] === ownUriLoadInfo) bitmapLoadInfoByUri.remove(requestInfo.logs)
        if (bitmapLoadInfoByCacheKey[cacheKey] === ownUriLoadInfo) bitmapLoadInfoByCacheKey.remove(cacheKey)
        bitmapLoadInfoByControllerId.remove(requestInfo.controllerId)
    }
}
