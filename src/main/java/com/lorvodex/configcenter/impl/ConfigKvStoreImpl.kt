/*
 * Backs a config store with one private SharedPreferences file per environment, opened by
 * initPrefs. Until initPrefs runs, prefs is null: reads return the default or an empty map, editor
 * writes do nothing and commit returns false. The editor wraps a single SharedPreferences editor,
 * so its changes stay pending until commit.
 */
package com.lorvodex.configcenter.impl

import android.content.Context
import android.content.SharedPreferences
import com.lorvodex.configcenter.ConfigOptions
import com.lorvodex.configcenter.KVStore
import com.lorvodex.configcenter.XYConfigEnvironment

class ConfigKvStoreImpl(
    private val type: XYConfigEnvironment,
    private val options: ConfigOptions
) : KVStore {

    var prefs: SharedPreferences? = null
    @Volatile
    private var initialized = false

    /**
     * Synchronized together with the volatile flag so that concurrent callers open the file only
     * once; later calls return early.
     */
    @Synchronized
    fun initPrefs() {
        if (initialized) {
            return
        }
        val spTag = when (type) {
            XYConfigEnvironment.PRODUCTION -> "config_product"
            XYConfigEnvironment.DEVELOPMENT -> "config_develop"
            XYConfigEnvironment.VERSION -> "config_version"
            XYConfigEnvironment.BOOT -> "config_boot"
        }
        prefs = options.context.getSharedPreferences(spTag, Context.MODE_PRIVATE)
        initialized = true
    }

    /**
     * Stored values of any type are converted with toString.
     */
    override fun getAll(): Map<String, String> =
        prefs?.all?.run {
            val map = mutableMapOf<String, String>()
            this.forEach {
                map[it.key] = it.value.toString()
            }
            map
        } ?: mutableMapOf()


    override fun edit(): KVStore.Editor =
        ConfigEditor(prefs?.edit())

    /**
     * Falls back to the default both when prefs is null and when the lookup yields null.
     */
    override fun getString(key: String, default: String?): String? =
        prefs?.getString(key, default) ?: default

    internal class ConfigEditor(private val editor: SharedPreferences.Editor?) : KVStore.Editor {

        override fun clear(): KVStore.Editor {
            editor?.clear()
            return this
        }

        override fun commit(): Boolean =
            editor?.commit() ?: false

        override fun putString(key: String, value: String): KVStore.Editor {
            editor?.putString(key, value)
            return this
        }

        override fun remove(key: String): KVStore.Editor {
            editor?.remove(key)
            return this
        }

    }
}
