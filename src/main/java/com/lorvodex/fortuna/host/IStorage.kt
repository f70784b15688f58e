/*
 * Key-value contract for strings and ints, where each getter takes a caller-supplied default
 * value.
 */
package com.lorvodex.fortuna.host

/**
 * Local KV storage interface
 */
interface IStorage {
    fun getString(key: String, defaultValue: String): String
    fun getInt(key: String, defaultValue: Int): Int
    fun putString(key: String, value: String)
    fun putInt(key: String, value: Int)
    fun remove(key: String)
}
