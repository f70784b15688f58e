/*
 * Clears the whole Swift cache hub while the GC-running flag is raised.
 */
package com.lorvodex.prefetch.lru

internal object CleanSwiftRecordAction: () -> Unit {
    override fun invoke() {
        XyPrefetchGcHelper.setGcRunning(true)
        KVHub.getCacheHub(KVSpaceEnum.KV_WEB_SWIFT_SPACE)?.clearAll()
        XyPrefetchGcHelper.setGcRunning(false)
    }
}
