/*
 * Carries the settings handed to XYConfigCenter.init3: the Android context, a remote fetcher
 * factory, optional storage and Gson hooks, a key list and feature flags. Every flag starts false
 * except updateEnabled and asyncEnabled, which start true. Only the getters of networkEnabled,
 * xhsKVInited and asyncEnabled consult PatchProxy first.
 */
package com.lorvodex.configcenter

import android.content.Context
import com.google.gson.Gson
import com.lorvodex.robust.PatchProxy

class ConfigOptions(val context: Context, isXhsKVInited: Boolean, val xyRemoteConfigFetcherFactory: XYRemoteConfigFetcherFactory) {

    var cacheEnabled: Boolean = false

    var networkEnabled: Boolean = false
        get() {
            // When PatchProxy reports support, its result replaces the stored field; otherwise the
            // field is returned.
            val result = PatchProxy.proxy0Para(this, ConfigOptions::class.java, 43902)
            if (result.isSupported) {
                return result.result as Boolean
            }
            return field
        }

    var persistent: Boolean = false

    var kvStore: KVStore? = null
    var gson: Gson? = null

    var kvStoreFactory: KVStoreFactory? = null

    /**
     * Copied once from the constructor argument and read-only afterwards.
     */
    val xhsKVInited = isXhsKVInited
        get() {
            val result = PatchProxy.proxy0Para(this, ConfigOptions::class.java, 43897)
            if (result.isSupported) {
                return result.result as Boolean
            }
            return field
        }

    var updateEnabled: Boolean = true
    /**
     * Starts as an empty list.
     */
    var keyList: List<String> = arrayListOf()

    var asyncEnabled: Boolean = true
        get() {
            val result = PatchProxy.proxy0Para(this, ConfigOptions::class.java, 43906)
            if (result.isSupported) {
                return result.result as Boolean
            }
            return field
        }

}
