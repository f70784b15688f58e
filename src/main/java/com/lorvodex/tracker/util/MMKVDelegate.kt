/*
 * Backs Kotlin properties with the shared kvStore, one key per delegate. The runtime type of
 * defaultValue picks the typed getter, and the runtime type of the assigned value picks the
 * setter, so only Int, Long, Float, Boolean and String properties work; any other type throws
 * IllegalArgumentException on read or write.
 */
package com.lorvodex.tracker.util

import com.lorvodex.xhs.xhsstorage.XhsKV
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class MMKVDelegate<T : Any>(private val key: String, private val defaultValue: T) : ReadWriteProperty<Any?, T> {

    /**
     * Every delegate shares this one store, so keys must be distinct across all properties.
     */
    private fun getStorage() : XhsKV {
        return kvStore
    }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val findValue: Any = when (defaultValue) {
            is Int -> getStorage().getInt(key, defaultValue)
            is Long -> getStorage().getLong(key, defaultValue)
            is Float -> getStorage().getFloat(key, defaultValue)
            is Boolean -> getStorage().getBoolean(key, defaultValue)
            is String -> getStorage().getString(key, defaultValue)
            else -> throw IllegalArgumentException("Unsupported type")
        }
        // Each branch yields the same type as defaultValue, so the cast matches T.
        return findValue as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        when (value) {
            is Int -> getStorage().putInt(key, value)
            is Long -> getStorage().putLong(key, value)
            is Float -> getStorage().putFloat(key, value)
            is Boolean -> getStorage().putBoolean(key, value)
            is String -> getStorage().putString(key, value)
            else -> throw IllegalArgumentException("Unsupported type")
        }
    }
}
