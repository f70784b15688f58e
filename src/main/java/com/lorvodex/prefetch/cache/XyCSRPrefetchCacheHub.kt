/*
 * Sets up and wipes the CSR key-value space. createMemoryCache opens the space on a background
 * executor, using the context from the runtime config. clearAll deletes each stored key through
 * KVHub, then removes the space's raw-data directory from disk if it exists.
 */
package com.lorvodex.prefetch.cache

import com.lorvodex.prefetch.external.XyPrefetchMMKVInitCompleteCallback
import com.lorvodex.prefetch.external.XyPrefetchRuntime
import com.lorvodex.prefetch.log.XyPrefetchLogLevel
import com.lorvodex.prefetch.log.XyPrefetchLogger
import com.lorvodex.prefetch.lru.KVHub
import com.lorvodex.prefetch.lru.KVSpaceEnum
import com.lorvodex.prefetch.thread.XyPrefetchThreadTool
import com.lorvodex.robust.PatchProxy

class XyCSRPrefetchCacheHub : XyPrefetchCacheBaseHub() {

    override fun clearAll() {
        // When PatchProxy reports the call as handled, the method returns without doing its own
        // work.
        if (PatchProxy.proxyVoid0Para(this, XyCSRPrefetchCacheHub::class.java, 69628)) {
            return
        }
        (KVHub.spaces[KVSpaceEnum.KV_WEB_CSR_SPACE])?.kvSeed?.apply {
            // If the space was never initialised, the lookup yields null and no keys are deleted.
            // The directory removal still runs, and it needs thirdCacheHub to be set, or the !!
            // throws.
            allKeys?.forEach {
                XyPrefetchLogger.log(XyPrefetchLogLevel.DEBUG, "KVHub", "【${KVSpaceEnum.KV_WEB_CSR_SPACE}】force delete $it!")
                KVHub.delete(it, KVSpaceEnum.KV_WEB_CSR_SPACE)
            }
        }
        (XyPrefetchRuntime.thirdCacheHub!!.getRawDataDir(KVSpaceEnum.KV_WEB_CSR_SPACE)
            .takeIf { it.exists() })?.deleteRecursively()
    }

    override fun createMemoryCache(callback: XyPrefetchMMKVInitCompleteCallback?) {
        if (PatchProxy.proxyVoid1Para(callback, this, XyCSRPrefetchCacheHub::class.java, 69627)) {
            return
        }
        XyPrefetchThreadTool.executeOnCachedHtmlExecutor {
            if (PatchProxy.proxyVoid0Para(this,
                    XyCSRPrefetchCacheHub::class.java, 69625)
            ) {
                return@executeOnCachedHtmlExecutor
            }
            // The runtime config and its context must be set before this task runs, or the !!
            // throws on the executor thread.
            KVHub.init(XyPrefetchRuntime.config?.context!!, KVSpaceEnum.KV_WEB_CSR_SPACE)
        }
    }

}
