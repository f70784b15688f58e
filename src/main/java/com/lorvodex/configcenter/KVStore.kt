/*
 * Minimal string store: read all pairs or one key with a default, and write through a chained
 * Editor that commit finishes.
 */
package com.lorvodex.configcenter

interface KVStore {
    fun getAll(): Map<String, String>

    fun getString(key: String, defValue: String?): String?

    fun edit(): Editor

    interface Editor {
        fun clear(): Editor

        fun putString(key: String, value: String): Editor

        fun remove(key: String): Editor

        fun commit(): Boolean
    }
}
