/*
 * Wipes both the SSR and CSR cache hubs while the shared GC-running flag is raised.
 */
package com.lorvodex.prefetch.lru

/**
 * 清理全部CSR、SSR的空间
 */
internal object CleanAllRecordAction: () -> Unit {
    override fun invoke() {
        XyPrefetchGcHelper.setGcRunning(true)
        KVHub.getCacheHub(KVSpaceEnum.KV_WEB_SSR_SPACE)?.clearAll()
        KVHub.getCacheHub(KVSpaceEnum.KV_WEB_CSR_SPACE)?.clearAll()
        XyPrefetchGcHelper.setGcRunning(false)
    }
}
