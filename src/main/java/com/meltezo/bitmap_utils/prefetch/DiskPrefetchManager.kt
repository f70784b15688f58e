/*
 * Keeps a concurrent map from image URL to a PrefetchToDiskCallback, holding at most one callback
 * per URL; removeCallback drops the entry for a URL.
 */
package com.meltezo.bitmap_utils.prefetch

import com.meltezo.bitmap_utils.callbck.PrefetchToDiskCallback
import java.util.concurrent.ConcurrentHashMap

object DiskPrefetchManager {

    val prefetchCallbacks = ConcurrentHashMap<String, PrefetchToDiskCallback>()

    fun removeCallback(imageUrl: String) {
        prefetchCallbacks.remove(imageUrl)
    }
}
