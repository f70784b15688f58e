package com.lorvodex.prefetch.external

/**
 * Hook for MMKV init completion; SwiftKvSyncInitCallback implements it to release a latch.
 */
interface XyPrefetchMMKVInitCompleteCallback {
    fun onMmkvInitComplete()
}
