/*
 * Stores boot configs in the same XhsKV instance as its parent but under keys prefixed "Bt_".
 * Reads, writes and removals all add the prefix, and getAll strips it back off. The boot editor
 * reuses the parent's clear and commit.
 */
package com.lorvodex.configcenter.impl

import com.lorvodex.configcenter.ConfigOptions
import com.lorvodex.configcenter.KVStore
import com.lorvodex.configcenter.XYConfigEnvironment
import com.lorvodex.xhs.xhsstorage.XhsKV

class BootConfigKvStoreMMKVImpl(type: XYConfigEnvironment, options: ConfigOptions) :
    ConfigKvStoreMMKVImpl(type, options) {

    override fun getAll(): Map<String, String> {
        val map = mutableMapOf<String, String>()
        // Only prefixed keys count as boot configs. Each key is unpacked, and getString then
        // re-adds the prefix to read it. For example, "Bt_splash" is reported as "splash", and its
        // value is read back from "Bt_splash".
        getKv()?.getAllKeys()?.filter { it.startsWith("Bt_") }?.forEach {
            if (!it.isNullOrEmpty()) {
                // A missing value is stored in the result as an empty string.
                map[unpackKey(it)] = getString(unpackKey(it), "") ?: ""
            }
        }
        return map
    }

    override fun edit(): KVStore.Editor {
        return BootConfigEditor(getKv())
    }

    override fun getString(key: String, default: String?): String? {
        return getKv()?.getString(addPrefix(key), default)
    }

    class BootConfigEditor(private val kv: XhsKV?) : ConfigKvStoreMMKVImpl.ConfigEditor(kv) {
        override fun putString(key: String, value: String): KVStore.Editor {
            kv?.putString(addPrefix(key), value)
            return this
        }

        override fun remove(key: String): KVStore.Editor {
            kv?.remove(addPrefix(key))
            return this
        }
    }

    // boot配置在存储中的key带有Bt_前缀
    companion object {
        private fun addPrefix(key: String): String {
            return "Bt_$key"
        }

        /**
         * Strips exactly the three prefix characters, so "Bt_abc" becomes "abc". Keys without the
         * prefix are returned unchanged.
         */
        private fun unpackKey(packedKey: String): String {
            return if (packedKey.startsWith("Bt_")) {
                packedKey.substring(3)
            } else packedKey
        }

    }
}
