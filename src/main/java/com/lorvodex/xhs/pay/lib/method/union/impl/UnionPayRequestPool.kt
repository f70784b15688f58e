/*
 * Keeps pending callbacks in an LRU cache keyed by requestId, so UnionPayActivity, which has only
 * the unionKey string, can route its result back. Each notify method removes the callback before
 * using it, so a key is completed once and later notifications for it return silently.
 */
package com.lorvodex.xhs.pay.lib.method.union.impl

import androidx.collection.LruCache
import com.lorvodex.xhs.log.XHSLog

/**
 * UnionPay缓存池，唤起activity回来时可以取回在该类的实例
 */
internal object UnionPayRequestPool {

    private val cacheList: LruCache<String, UnionPayCallback> by lazy {
        // Holds at most 50 pending callbacks. A 51st registration evicts the least recently used
        // one, whose observer then never receives a result.
        LruCache<String, UnionPayCallback>(50)
    }

    /**
     * 接收tn，目前不做处理
     *
     * @param unionKey 用于从cache中取callback
     * @param tn tn
     */
    fun recordTn(unionKey: String, tn: String) {
    }

    @Synchronized
    fun register(holder: UnionPayCallback): UnionPayCallback? {
        // put replaces any callback stored under the same requestId and returns it.
        return cacheList.put(holder.request.requestId, holder)
    }

    @Synchronized
    fun removeCallback(unionKey: String): UnionPayCallback? {
        return cacheList.remove(unionKey)
    }

    fun notifySuccess(unionKey: String) {
        val callback = removeCallback(unionKey) ?: return
        XHSLog.infoAppLog("UnionPayManager", "success")
        callback.success()
    }

    fun notifyCanceled(unionKey: String) {
        val callback = removeCallback(unionKey) ?: return
        XHSLog.infoAppLog("UnionPayManager", "user canceled")
        callback.cancel()
    }

    fun notifyError(unionKey: String, errorCode: String, errorInfo: String) {
        val callback = removeCallback(unionKey) ?: return
        XHSLog.infoAppLog("UnionPayManager", "errCode = $errorCode, errMsg = $errorInfo")
        callback.fail(errCode = errorCode, errMsg = errorInfo)
    }
}
