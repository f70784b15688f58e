/*
 * Fulfils the KVStore contract without storing anything: reads find no data, and every editor call
 * is a no-op that returns the same editor so chained calls still work.
 */
package com.lorvodex.configcenter.impl

import com.lorvodex.configcenter.ConfigOptions
import com.lorvodex.configcenter.KVStore
import com.lorvodex.configcenter.XYConfigEnvironment

internal class ConfigKvStoreMockImpl(private val type: XYConfigEnvironment, private val options: ConfigOptions) :
    KVStore {
    override fun edit(): KVStore.Editor {
        return ConfigEditorImpl()
    }

    override fun getAll(): Map<String, String> {
        return emptyMap()
    }

    override fun getString(key: String, defValue: String?): String? {
        // Returns null rather than defValue, so callers get no fallback value from this store.
        return null
    }

    inner class ConfigEditorImpl : KVStore.Editor {
        override fun clear(): KVStore.Editor {
            return this
        }

        /**
         * Reports success even though nothing has been written.
         */
        override fun commit(): Boolean {
            return true
        }

        override fun putString(key: String, value: String): KVStore.Editor {
            return this
        }

        override fun remove(key: String): KVStore.Editor {
            return this
        }
    }
}
