/*
 * Backs a config store with one XhsKV instance per environment, named after the matching
 * SharedPreferences file plus "_mmkv". init must run first; until then kv is null, reads return
 * null or an empty map, and writes are dropped. When updates are enabled, init copies the old
 * SharedPreferences contents once and records that in a shared options store, so later runs skip
 * the copy. The editor writes straight to kv, so commit has nothing to flush and always reports
 * true.
 */
package com.lorvodex.configcenter.impl

import android.content.Context
import com.lorvodex.configcenter.ConfigOptions
import com.lorvodex.configcenter.KVStore
import com.lorvodex.configcenter.XYConfigEnvironment
import com.lorvodex.configcenter.util.ConfigStatisticsManager
import com.lorvodex.xhs.xhsstorage.XhsKV

open class ConfigKvStoreMMKVImpl(
    private val type: XYConfigEnvironment,
    private val options: ConfigOptions
) : KVStore {

    /**
     * A shared options store that holds the per-tag migrated flags. It is opened on first access.
     */
    val configKV: XhsKV by lazy {
        XhsKV.getKV("config_center_options")
    }


    private var kv: XhsKV? = null

    @Volatile
    private var initialized = false

    @Synchronized
    fun init() {
        if (initialized) {
            return
        }
        val spTag = when (type) {
            XYConfigEnvironment.PRODUCTION -> "config_product"
            XYConfigEnvironment.DEVELOPMENT -> "config_develop"
            XYConfigEnvironment.VERSION -> "config_version"
            XYConfigEnvironment.BOOT -> "config_boot"
        }
        // For example, BOOT maps to "config_boot" and then to "config_boot_mmkv".
        val mmkvTag = "${spTag}_mmkv"
        kv = XhsKV.getKV(mmkvTag)
        if (options.updateEnabled) {
            migrateSharedPrefs(options.context, spTag, mmkvTag)
        }
        initialized = true
    }


    // 将SharedPreferences中的数据一次性迁移到MMKV，已存在的key不覆盖
    fun migrateSharedPrefs(context: Context, spTag: String, mmkvTag: String) {
        // BOOT stores are never migrated and never reported.
        if (this.type != XYConfigEnvironment.BOOT) {
            val migratedTag = "${mmkvTag}_migrated"
            if (!configKV.getBoolean(migratedTag, false)) {
                context.getSharedPreferences(spTag, Context.MODE_PRIVATE).all?.forEach {
                    val key = it.key
                    val value = it.value
                    // Keys already in kv keep their current value. Only missing keys are copied,
                    // with each value turned into a string.
                    if (kv?.contains(key) == false) {
                        kv?.putString(key, value.toString())
                    }
                }
                // The flag is set only after the copy. A copy interrupted partway runs again next
                // time, and keys already copied are not overwritten.
                configKV.putBoolean(migratedTag, true)
            }
            // Reported on every non-boot migration check, whether or not this run did the copy.
            ConfigStatisticsManager.markMigrated(spTag, configKV.getBoolean(migratedTag, false))
        }
    }

    override fun getAll(): Map<String, String> {
        val map = mutableMapOf<String, String>()
        kv?.getAllKeys()?.forEach {
            if (!it.isNullOrEmpty()) {
                map[it] = getString(it, "") ?: ""
            }
        }
        return map
    }

    fun getKv(): XhsKV? {
        return kv
    }

    override fun edit(): KVStore.Editor {
        return ConfigEditor(kv)
    }

    override fun getString(key: String, default: String?): String? {
        // Returns null rather than the default when init has not run.
        return kv?.getString(key, default)
    }

    open class ConfigEditor(private val kv: XhsKV?) : KVStore.Editor {

        override fun clear(): KVStore.Editor {
            kv?.clearAll()
            return this
        }

        override fun commit(): Boolean {
            return true
        }

        override fun putString(key: String, value: String): KVStore.Editor {
            kv?.putString(key, value)
            return this
        }

        override fun remove(key: String): KVStore.Editor {
            kv?.remove(key)
            return this
        }

    }
}
