/*
 * Serves configuration strings from one of two backends and mirrors every edit to both. Each read
 * checks options.updateEnabled on that call: when set it uses the MMKV-backed store, otherwise the
 * SharedPreferences-backed one. An editor from edit() wraps one editor per backend and forwards
 * each operation to both.
 */
package com.lorvodex.configcenter.impl

import com.lorvodex.configcenter.ConfigOptions
import com.lorvodex.configcenter.KVStore
import com.lorvodex.configcenter.XYConfigEnvironment
import com.lorvodex.configcenter.util.ConfigStatisticsManager
import com.lorvodex.configcenter.util.Logger

/**
 * Reads from the MMKV store or the SharedPreferences store depending on the options,
 * and writes every change to both of them.
 */
class ConfigKvStoreMixImpl(private val type: XYConfigEnvironment, private val options: ConfigOptions) :
    KVStore {
    /**
     * Built and initialised on first access, so code that only reads with updateEnabled set never
     * creates the SharedPreferences store.
     */
    private val spStore: KVStore by lazy {
        ConfigKvStoreImpl(type, options).apply { initPrefs() }
    }

    private val mmkvStore: KVStore by lazy {
        // The BOOT environment gets its own MMKV implementation; every other environment uses the
        // general one.
        if (type == XYConfigEnvironment.BOOT) {
            BootConfigKvStoreMMKVImpl(type, options).apply { init() }
        } else {
            ConfigKvStoreMMKVImpl(type, options).apply { init() }
        }
    }

    override fun getAll(): Map<String, String> {
        return if (options.updateEnabled) mmkvStore.getAll() else spStore.getAll()
    }

    override fun getString(key: String, defValue: String?): String? {
        // An empty key returns defValue straight away, touching neither backend nor the
        // statistics.
        return if (key.isEmpty()) {
            defValue
        } else {
            // The start and finish records bracket only the backend lookup, so the finish
            // timestamp is taken after the chosen store has answered.
            ConfigStatisticsManager.recordFirstAction("getString", key)
            val value = if (options.updateEnabled) mmkvStore.getString(key, defValue) else spStore.getString(key, defValue)
            ConfigStatisticsManager.recordFirstActionFinish(
                "getString",
                key,
                System.currentTimeMillis()
            )
            value
        }
    }

    override fun edit(): KVStore.Editor {
        return ConfigEditorImpl()
    }

    inner class ConfigEditorImpl : KVStore.Editor {
        /**
         * Creating an editor forces both lazy stores to initialise, including the one that reads
         * are not using.
         */
        private var spEditor: KVStore.Editor = spStore.edit()
        private var mmkvEditor: KVStore.Editor = mmkvStore.edit()
        override fun clear(): KVStore.Editor {
            return this.apply {
                // Each backend call has its own runCatching, so an exception from the
                // SharedPreferences editor is logged and the MMKV call still runs.
                runCatching { spEditor.clear() }
                    .onFailure { Logger.logError("sp editor clear error: ${it.message}") }
                runCatching { mmkvEditor.clear() }
                    .onFailure { Logger.logError("mmkv editor clear error: ${it.message}") }
            }
        }

        override fun commit(): Boolean {
            // The result is always true: both commit results are discarded and any exception is
            // only logged.
            return this.apply {
                runCatching { spEditor.commit() }
                    .onFailure { Logger.logError("sp editor commit error: ${it.message}") }
                runCatching { mmkvEditor.commit() }
                    .onFailure { Logger.logError("mmkv editor commit error: ${it.message}") }
            }.let { true }
        }

        override fun putString(key: String, value: String): KVStore.Editor {
            return this.apply {
                runCatching { spEditor.putString(key, value) }
                    .onFailure { Logger.logError("sp editor put string error: ${it.message}") }
                runCatching { mmkvEditor.putString(key, value) }
                    .onFailure { Logger.logError("mmkv editor put string error: ${it.message}") }
            }
        }

        override fun remove(key: String): KVStore.Editor {
            return this.apply {
                runCatching { spEditor.remove(key) }
                    .onFailure { Logger.logError("sp editor remove error: ${it.message}") }
                runCatching { mmkvEditor.remove(key) }
                    .onFailure { Logger.logError("mmkv editor remove error: ${it.message}") }
            }
        }
    }
}
