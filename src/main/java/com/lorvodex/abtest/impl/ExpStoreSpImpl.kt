/*
 * Stores experiments in a SharedPreferences file named by the `init` tag and opened once in
 * private mode. Before `init` runs, `preferences` is null, so `contains` returns false,
 * `getString` and `getAll` return null, and editors silently do nothing. Edits pass through one
 * `SharedPreferences.Editor`, and `commit` writes them synchronously.
 */
package com.lorvodex.abtest.impl

import android.content.Context
import android.content.SharedPreferences
import com.lorvodex.abtest.ABOptions
import com.lorvodex.abtest.entities.ExperimentPair
import com.lorvodex.abtest.util.ABUtil

class ExpStoreSpImpl : ABStore {
    private var preferences: SharedPreferences? = null

    @Volatile
    private var initialized = false

    @Synchronized
    override fun init(context: Context, options: ABOptions, tag: String) {
        if (initialized) {
            return
        }
        preferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE)
        initialized = true
    }

    override fun contains(key: String?): Boolean {
        if (key.isNullOrEmpty()) return false
        // `== true` turns the null result of an uninitialized store into false.
        return preferences?.contains(key) == true
    }

    override fun getString(key: String?, defaultValue: String?): String? {
        if (key.isNullOrEmpty()) return defaultValue
        // Before `init`, this returns null rather than `defaultValue`.
        return preferences?.getString(key, defaultValue)
    }

    override fun toExperimentPair(jsonStr: String?): ExperimentPair {
        return ABUtil.parseExperimentPair(jsonStr)
    }

    override fun edit(): ABStore.Editor {
        return EditorImpl()
    }

    override fun getAll(): MutableMap<String, *>? {
        return preferences?.all
    }

    inner class EditorImpl : ABStore.Editor {
        /**
         * The editor is captured when this object is created. If `init` has not run yet, it stays
         * null for the life of this editor.
         */
        private val editor = preferences?.edit()

        /**
         * For example, key "btn", value "blue" and expId "e1" store "e1##blue". A null or empty
         * expId stores "blue" unchanged.
         */
        override fun putString(key: String, value: String, expId: String?): ABStore.Editor {
            var valueStr = value
            // Stored as "<expId>##<value>" when an experiment id is given
            if (!expId.isNullOrEmpty()) {
                valueStr = expId + "##" + value
            }
            editor?.putString(key, valueStr)
            return this
        }

        override fun remove(key: String): ABStore.Editor {
            editor?.remove(key)
            return this
        }

        override fun commit() {
            // Runs the synchronous `commit()`, and its success flag is discarded.
            editor?.commit()
        }

    }
}
