/*
 * Raises the reserve days in an entry's cache meta without ever lowering them and stamps the
 * update time; an entry with no meta is left alone.
 */
package com.lorvodex.prefetch.lru

import com.lorvodex.robust.PatchProxy

object WeightHelper {
    fun updateWeight(resUrl: String, newReverseDay: Int, spaceType: KVSpaceEnum) {
        if (PatchProxy.proxyVoid3Para(resUrl, newReverseDay, spaceType, this, WeightHelper::class.java, 70014)) {
            return
        }
        val oldMeta = KVHub.getCacheMeta(resUrl, spaceType) ?: return
        val builder = oldMeta.toBuilder()
        // Example: with 7 stored and 3 passed in, the value stays 7.
        builder.reserveDay = maxOf(newReverseDay, builder.reserveDay)
        builder.updateTime = System.currentTimeMillis()
        val newMeta = builder.build()
        KVHub.updateCacheMeta(resUrl, newMeta, spaceType)
    }
}
