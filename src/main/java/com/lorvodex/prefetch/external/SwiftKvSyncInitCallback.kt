/*
 * Counts down a latch when MMKV initialization completes, releasing whoever waits on it.
 */
package com.lorvodex.prefetch.external

import java.util.concurrent.CountDownLatch

internal class SwiftKvSyncInitCallback : XyPrefetchMMKVInitCompleteCallback {
    /**
     * Must be assigned before the callback fires, or lateinit access throws.
     */
    lateinit var latch: CountDownLatch

    override fun onMmkvInitComplete() {
        latch.countDown()
    }
}
