@file:JvmName("OfflinePluginKt")

package com.lorvodex.petal.pluginmanager.entity

import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed

// Parses the "name-version-versionCode-abi" form written by OfflinePlugin.toCacheValue.
@TryCatchReviewed
fun cacheToOfflinePlugin(cache: String): OfflinePlugin? {
    val result = PatchProxy.proxy1Para(cache, null, object {}.javaClass.enclosingClass, 43751)
    if (result.isSupported) return result.result as OfflinePlugin?
    try {
        // The fourth piece keeps any further hyphens, as abi names may contain them.
        val splits = cache.split("-", limit = 4)
        return OfflinePlugin(splits[0], splits[1], Integer.parseInt(splits[2]), splits[3])
    } catch (e: Throwable) {
        return null
    }
}
