/*
 * Tracks a count for each resource id and reports through the callback when an id is finished.
 * Release reports success once the count reaches zero. Cancel reports failure at once. All access
 * is synchronized on the object.
 */
package com.lorvodex.prefetch.tracker

internal object LottieTrackerHelper {
    private var referenceCounts: MutableMap<String, Int> = LinkedHashMap()

    var callback: TrackerCallback? = null

    fun release(id: String?) {
        synchronized(this) {
            if (id == null) return@synchronized

            // 递减引用计数
            referenceCounts[id] = referenceCounts[id]?.let { it - 1 } ?: 0

            if ((referenceCounts[id] ?: 0) <= 0) {
                referenceCounts.remove(id)
                callback?.onResult(id, true)
            }
        }
    }

    /**
     * Drops the id whatever its count and reports failure.
     */
    fun cancel(id: String?) {
        synchronized(this) {
            if (id == null) return@synchronized
            referenceCounts.remove(id)
            callback?.onResult(id, false)
        }
    }
}
