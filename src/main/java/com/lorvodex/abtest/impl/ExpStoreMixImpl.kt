/*
 * Keeps experiments in two backend stores at once. Edits go through one editor that wraps an
 * editor from each backend, while reads, `getAll` and parsing go to whichever backend
 * `options.useMMKV()` picks at the moment of each call. Until `init` runs, that choice comes from
 * a default `ABOptions()`. Each backend call in `init` and in the editor is wrapped on its own and
 * failures are only logged, so one backend throwing never stops the other, but the two stores can
 * then hold different data. `contains` and `getString` report each lookup to
 * `ABStatisticsManager`.
 */
package com.lorvodex.abtest.impl

import android.content.Context
import com.lorvodex.abtest.ABOptions
import com.lorvodex.abtest.entities.ExperimentPair
import com.lorvodex.abtest.util.ABLog
import com.lorvodex.abtest.util.ABStatisticsManager

/**
 * Keeps experiments in both a SharedPreferences store and an MMKV store.
 * Writes go to both stores; reads come from the one selected by [ABOptions].
 */
class ExpStoreMixImpl : ABStore {
    /**
     * Replaced once by `init` under the lock. It is volatile so readers on other threads see the
     * new options without locking.
     */
    @Volatile
    private var options: ABOptions = ABOptions()
    /**
     * Makes repeated `init` calls no-ops. It is set even when both backend inits failed, so a
     * failed backend is never retried.
     */
    @Volatile
    private var initialized = false
    /**
     * The backends are lazy, so each one is built on first touch: by `init`, a read, or `edit()`.
     */
    private val mmkvStore: ABStore by lazy { ExpStoreMMKVImpl() }
    private val spStore: ABStore by lazy { ExpStoreSpImpl() }

    override fun toExperimentPair(jsonStr: String?): ExperimentPair {
        return if (options.useMMKV()) {
            mmkvStore.toExperimentPair(jsonStr)
        } else {
            spStore.toExperimentPair(jsonStr)
        }
    }

    @Synchronized
    override fun init(context: Context, options: ABOptions, tag: String) {
        if (initialized) {
            return
        }
        this.options = options
        // Each backend init is caught on its own, so a throw from the SharedPreferences init still
        // lets the MMKV init run.
        runCatching { spStore.init(context, options, tag) }
            .onFailure { ABLog.logErrorMessage("sp store init failed: ${it.message}") }
        runCatching { mmkvStore.init(context, options, tag) }
            .onFailure { ABLog.logErrorMessage("mmkv store init failed: ${it.message}") }
        initialized = true
    }

    override fun contains(key: String?): Boolean {
        // A null or empty key returns false before any statistics are recorded.
        if (key.isNullOrEmpty()) return false
        val statisticsManager = ABStatisticsManager
        // The backend lookup is bracketed by two statistics calls that take the action name and
        // key. The finish call gets the wall-clock time taken after the read.
        statisticsManager.recordFirstAction("contains", key)
        val result = if (options.useMMKV()) {
            mmkvStore.contains(key)
        } else {
            spStore.contains(key)
        }
        statisticsManager.recordActionFinish("contains", key, System.currentTimeMillis())
        return result
    }

    override fun getAll(): Map<String, *>? {
        return if (options.useMMKV()) {
            mmkvStore.getAll()
        } else {
            spStore.getAll()
        }
    }

    override fun getString(key: String?, defaultValue: String?): String? {
        // A null or empty key returns `defaultValue` without touching either store or the
        // statistics.
        if (key.isNullOrEmpty()) return defaultValue
        val statisticsManager = ABStatisticsManager
        statisticsManager.recordFirstAction("getString", key)
        val result = if (options.useMMKV()) {
            mmkvStore.getString(key, defaultValue)
        } else {
            spStore.getString(key, defaultValue)
        }
        statisticsManager.recordActionFinish("getString", key, System.currentTimeMillis())
        return result
    }

    override fun edit(): ABStore.Editor {
        // Each call builds a new editor. Puts and removes collect in both backend editors until
        // `commit`.
        return EditorImpl()
    }

    inner class EditorImpl : ABStore.Editor {
        /**
         * Both backend editors are created when this object is built, so later `put`, `remove` and
         * `commit` calls act on those same editor instances.
         */
        private val spEditor = spStore.edit()
        private val mmkvEditor = mmkvStore.edit()

        override fun putString(key: String, value: String, expId: String?): ABStore.Editor {
            runCatching { spEditor.putString(key, value, expId) }
                .onFailure { ABLog.logErrorMessage("sp editor put string error: ${it.message}") }
            runCatching { mmkvEditor.putString(key, value, expId) }
                .onFailure { ABLog.logErrorMessage("mmkv editor put string error: ${it.message}") }
            return this
        }

        override fun remove(key: String): ABStore.Editor {
            runCatching { spEditor.remove(key) }
                .onFailure { ABLog.logErrorMessage("sp editor remove error: ${it.message}") }
            runCatching { mmkvEditor.remove(key) }
                .onFailure { ABLog.logErrorMessage("mmkv editor remove error: ${it.message}") }
            return this
        }

        /**
         * Commits the SharedPreferences store first, then MMKV. There is no rollback, so if one
         * commit throws, the other store keeps the change alone.
         */
        override fun commit() {
            runCatching { spEditor.commit() }
                .onFailure { ABLog.logErrorMessage("sp editor commit error: ${it.message}") }
            runCatching { mmkvEditor.commit() }
                .onFailure { ABLog.logErrorMessage("mmkv editor commit error: ${it.message}") }
        }

    }
}
