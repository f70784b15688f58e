/*
 * Property delegate that stores one value under a fixed key in the shared storage instance,
 * picking the typed getter or putter by runtime type. Only Int, Long, Float, Boolean and String
 * are handled; any other type throws IllegalArgumentException.
 */
package com.lorvodex.tracker.base.storage

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class MMKVDelegate<T>(private val key: String, private val defaultValue: T) : ReadWriteProperty<Void?, T?> {
    override fun getValue(thisRef: Void?, property: KProperty<*>): T? {
        return readValue(thisRef, property)
    }

    override fun setValue(thisRef: Void?, property: KProperty<*>, value: T?) {
        writeValue(thisRef, property, value)
    }


    fun readValue(thisRef: Void?, property: KProperty<*>): T? {

        // The type is taken from defaultValue, so a null default throws even when T is supported.
        // The stored value is returned cast to T?.
        val readValue = when (defaultValue) {
            is Int-> storage.getInt(key, defaultValue)
            is Long-> storage.getLong(key, defaultValue)
            is Float-> storage.getFloat(key, defaultValue)
            is Boolean-> storage.getBoolean(key, defaultValue)
            is String-> storage.getString(key, defaultValue)
            else -> {
                throw IllegalArgumentException("Unsupported type")
            }
        }
        return readValue as T?
    }

    fun writeValue(thisRef: Void?, property: KProperty<*>, value: T?) {

        // The type check is on the value being written, so assigning null throws.
        when (value) {
            is Int -> storage.putInt(key, value)
            is Long -> storage.putLong(key, value)
            is Float -> storage.putFloat(key, value)
            is Boolean-> storage.putBoolean(key, value)
            is String -> storage.putString(key, value)
            else -> {
                throw IllegalArgumentException("Unsupported type")
            }
        }
    }
}
