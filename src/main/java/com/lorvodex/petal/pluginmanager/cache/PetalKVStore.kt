/*
 * Wraps an optional XhsKV so code can run before a store is assigned. While kvStore is null,
 * getBoolean returns the default, getString returns null, and edits do nothing. Each editor writes
 * straight to the store on every put or remove, so apply has nothing to do.
 */
package com.lorvodex.petal.pluginmanager.cache

import com.lorvodex.xhs.xhsstorage.XhsKV

object PetalKVStore : DataStore {
    val instance = this

    @JvmField
    var kvStore: XhsKV? = null

    fun getString(key: String, defaultValue: String?): String? {
        return kvStore?.getString(key, defaultValue)
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return kvStore?.getBoolean(key, defaultValue) ?: defaultValue
    }

    fun edit(): DataStore.Editor {
       return KVEditor(kv = kvStore)
    }

    val all: Map<String, String>
        get() {
            val maps = mutableMapOf<String, String>()
            // Every non-empty key is read back as a string, and a null value becomes an empty
            // string.
            kvStore?.allKeys?.forEach { key  ->
                if (key?.isNotEmpty() == true) {
                    maps[key] = getString(key, "") ?: ""
                }
            }

            return maps
        }

    class KVEditor(
        private val kv: XhsKV?,
    ) : DataStore.Editor {

        override fun putString(key: String, value: String): DataStore.Editor {
            kv?.putString(key, value)
            return this
        }

        override fun putBoolean(key: String, value: Boolean): DataStore.Editor {
            kv?.putBoolean(key, value)
            return this
        }

        override fun remove(key: String): DataStore.Editor {
            kv?.remove(key)
            return this
        }

        override fun apply() {}

    }

}
