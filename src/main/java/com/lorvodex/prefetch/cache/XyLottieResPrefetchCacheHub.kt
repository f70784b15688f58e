/*
 * Manages the Lottie resource key-value space. When initialized, createMemoryCache opens the space
 * on a background executor and then signals completion through the callback. collectGarbage
 * deletes entries whose metadata marks them expired. deepGc deletes every entry larger than 100
 * KiB, regardless of age.
 */
package com.lorvodex.prefetch.cache

import android.content.Context
import com.lorvodex.prefetch.external.XyPrefetchMMKVInitCompleteCallback
import com.lorvodex.prefetch.log.XyPrefetchLogLevel
import com.lorvodex.prefetch.log.XyPrefetchLogger
import com.lorvodex.prefetch.lru.KVHub
import com.lorvodex.prefetch.lru.KVSpaceEnum
import com.lorvodex.prefetch.thread.XyPrefetchThreadTool
import com.lorvodex.robust.PatchProxy

class XyLottieResPrefetchCacheHub : XyPrefetchCacheBaseHub() {

    /**
     * This must be set before createMemoryCache runs on an initialized hub, or the background task
     * throws at context!!.
     */
    var context: Context? = null

    /**
     * While this is false, createMemoryCache returns without opening the space or calling the
     * callback.
     */
    private var initialized = false

    override fun createMemoryCache(callback: XyPrefetchMMKVInitCompleteCallback?) {
        if (PatchProxy.proxyVoid1Para(callback, this,
                XyLottieResPrefetchCacheHub::class.java, 69651)
        ) {
            return
        }
        if (initialized) {
            XyPrefetchThreadTool.executeOnCachedHtmlExecutor {
                if (PatchProxy.proxyVoid0Para(this,
                        XyLottieResPrefetchCacheHub::class.java, 69649)
                ) {
                    return@executeOnCachedHtmlExecutor
                }
                context!!.let { ctx ->
                    KVHub.init(ctx, KVSpaceEnum.KV_LOTTIE_SPACE)
                    // The callback runs on the executor thread after KVHub.init returns. It is
                    // skipped when the hub is uninitialized or PatchProxy handles the task.
                    callback?.onMmkvInitComplete()
                }
            }
        }
    }

    override fun deepGc() {
        if (PatchProxy.proxyVoid0Para(this,
                XyLottieResPrefetchCacheHub::class.java, 69653)
        ) {
            return
        }
        val mmkv = (KVHub.spaces[KVSpaceEnum.KV_LOTTIE_SPACE])?.kvSeed
        mmkv?.allKeys?.forEach {
            val meta = KVHub.getCacheMeta(it, KVSpaceEnum.KV_LOTTIE_SPACE)
            // The threshold is 100 * 1024 = 102,400 bytes. An entry of exactly that size is kept,
            // and entries without meta are never touched.
            if (meta != null && meta.fileSize > 100 * 1024) {
                XyPrefetchLogger.log(XyPrefetchLogLevel.INFO, "KVHub", "【${KVSpaceEnum.KV_LOTTIE_SPACE}】deep gc delete $it, size is ${meta.fileSize}")
                KVHub.delete(it, KVSpaceEnum.KV_LOTTIE_SPACE)
            }
        }
    }

    override fun collectGarbage() {
        if (PatchProxy.proxyVoid0Para(this,
                XyLottieResPrefetchCacheHub::class.java, 69652)
        ) {
            return
        }
        val mmkv = (KVHub.spaces[KVSpaceEnum.KV_LOTTIE_SPACE])?.kvSeed
        val start = System.currentTimeMillis()
        // Entries without meta are never deleted here. The logged cost covers only this pass over
        // the keys.
        mmkv?.allKeys?.forEach {
            if (KVHub.getCacheMeta(it, KVSpaceEnum.KV_LOTTIE_SPACE) != null &&
                isCacheExpired(it, KVSpaceEnum.KV_LOTTIE_SPACE)) {
                XyPrefetchLogger.log(XyPrefetchLogLevel.INFO, "KVHub", "key: $it has expired! delete!")
                KVHub.delete(it, KVSpaceEnum.KV_LOTTIE_SPACE)
            }
        }
        val cost = System.currentTimeMillis() - start
        XyPrefetchLogger.log(XyPrefetchLogLevel.INFO, "KVHub", "【${KVSpaceEnum.KV_LOTTIE_SPACE}】 gc cost $cost ms in total!")
    }

}
