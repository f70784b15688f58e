/*
 * Implements ABStore on an XhsKV store named after the tag plus "_mmkv". init opens that store
 * once and may seed it from the SharedPreferences file of the same tag. Until init runs, kv is
 * null, so contains returns false, getString returns null, getAll returns an empty map, and writes
 * do nothing. Edits go straight into that store through EditorImpl, an inner class that shares kv.
 * A separate "abtest_config" store keeps a migrated flag for each store, so the copy is skipped
 * once that flag is true. Most methods first let PatchProxy supply their result.
 */
package com.lorvodex.abtest.impl

import android.content.Context

import com.lorvodex.abtest.ABOptions
import com.lorvodex.abtest.entities.ExperimentPair
import com.lorvodex.abtest.util.ABStatisticsManager
import com.lorvodex.abtest.util.ABUtil
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xhs.xhsstorage.XhsKV

internal class ExpStoreMMKVImpl : ABStore {
    private var kv: XhsKV? = null

    @Volatile
    private var initialized: Boolean = false

    @Synchronized
    override fun init(context: Context, options: ABOptions, tag: String) {
        if (PatchProxy.proxyVoid3Para(context, options, tag, this, ExpStoreMMKVImpl::class.java, 44680)) return
        // Repeat calls return here, so only the first tag and options take effect. For example,
        // tag "exp" opens "exp_mmkv", and a later init with another tag changes nothing.
        if (initialized) return
        val mmkvTag = "${tag}_mmkv"
        kv = XhsKV.getKV(mmkvTag)
        if (options.enableSpMigration()) {
            // 兼容之前的数据，将SP的数据拷贝到mmkv中来
            migrateSharedPrefs(context, tag, mmkvTag)
        }
        initialized = true
    }

    override fun contains(key: String?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy1Para(key, this, ExpStoreMMKVImpl::class.java, 44683)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Null or empty keys answer false without touching the store, as does a store that is not
        // yet initialized.
        return if (key.isNullOrEmpty()) false else kv?.contains(key!!) ?: false
    }

    private fun migrateSharedPrefs(context: Context, spTag: String, mmkvTag: String) {
        if (PatchProxy.proxyVoid3Para(context, spTag, mmkvTag, this, ExpStoreMMKVImpl::class.java, 44681)) return
        // Example: mmkvTag "experiment_flags_mmkv" gives the flag key
        // "experiment_flags_mmkv_migrated" in the abtest_config store.
        val configKey = "${mmkvTag}_migrated"
        val hasMigrated = configKV.getBoolean(configKey, false)
        if (!hasMigrated) {
            val start = System.currentTimeMillis()
            val sp = context.getSharedPreferences(spTag, Context.MODE_PRIVATE)
            sp.all?.forEach { entry ->
                if (kv?.contains(entry.key) != true) {
                    // For the experiment_flags file, only the value part of each stored pair
                    // string is kept, as parsed by ABUtil.parseExperimentPair. Other files keep
                    // each value's toString form.
                    if ("experiment_flags" == spTag) {
                        kv?.putString(entry.key, ABUtil.parseExperimentPair(entry.value.toString()).value)
                    } else {
                        kv?.putString(entry.key, entry.value.toString())
                    }
                }
            }
            configKV.putBoolean(configKey, true)
        }
        // Reports the flag on every init that has migration enabled, including when the copy was
        // skipped.
        ABStatisticsManager.onSpMigrated(spTag, configKV.getBoolean(configKey, false))
    }

    override fun getAll(): Map<String, *> {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, ExpStoreMMKVImpl::class.java, 44688)
        if (result.isSupported) {
            return result.result as Map<String, *>
        }
        // Maps each non-empty key to its string value, falling back to "" when getString yields
        // null. Before init, the result is empty.
        var expMap = mutableMapOf<String, String>()

        kv?.allKeys?.forEach {
            if (it.isNullOrEmpty()) return@forEach
            expMap.put(it, getString(it, "") ?: "")
        }
        return expMap
    }

    override fun getString(key: String?, defValue: String?): String? {
        val result: PatchProxyResult = PatchProxy.proxy2Para(key, defValue, this, ExpStoreMMKVImpl::class.java, 44685)
        if (result.isSupported) {
            return result.result as String?
        }
        // Null or empty keys return defValue. Before init, kv is null, so the result is null
        // rather than defValue.
        if (key.isNullOrEmpty()) return defValue
        return kv?.getString(key!!, defValue)
    }

    /**
     * Opened lazily on first use, which is the first migration check, and holds the migrated flags
     * for each store.
     */
    private val configKV by lazy {
        XhsKV.getKV("abtest_config")
    }

    override fun edit(): ABStore.Editor {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, ExpStoreMMKVImpl::class.java, 44691)
        if (result.isSupported) {
            return result.result as ABStore.Editor
        }
        // Each call returns a fresh editor, but all of them share this store's kv, so writes from
        // any editor land in the same store.
        return EditorImpl()
    }

    inner class EditorImpl : ABStore.Editor {
        override fun putString(key: String, value: String, expId:String?): ABStore.Editor {
            val result: PatchProxyResult = PatchProxy.proxy3Para(key, value, expId, this, EditorImpl::class.java, 44664)
            if (result.isSupported) {
                return result.result as ABStore.Editor
            }
            // The write lands in the store immediately, and expId is not stored.
            kv?.putString(key, value)
            return this
        }

        override fun remove(key: String): ABStore.Editor {
            val result: PatchProxyResult = PatchProxy.proxy1Para(key, this, EditorImpl::class.java, 44665)
            if (result.isSupported) {
                return result.result as ABStore.Editor
            }
            kv?.remove(key)
            return this
        }

        override fun commit() {

        }


    }

    override fun toExperimentPair(value: String?): ExperimentPair {
        val result: PatchProxyResult = PatchProxy.proxy1Para(value, this, ExpStoreMMKVImpl::class.java, 44687)
        if (result.isSupported) {
            return result.result as ExperimentPair
        }
        // Builds an ExperimentPair from an empty string and the value, using "" when the value is
        // null.
        return ExperimentPair("", value ?: "")
    }
}
