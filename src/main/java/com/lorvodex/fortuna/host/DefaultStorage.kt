/*
 * Stores ints and strings in a single private SharedPreferences file named fortuna_storage, opened
 * from the given context. Every write and removal is committed asynchronously through apply.
 */
package com.lorvodex.fortuna.host

import android.content.Context
import android.content.SharedPreferences

/**
 * 默认Storage实现
 *
 * 使用SharedPreferences实现本地存储。
 *
 * @param context 上下文对象
 */
class DefaultStorage(context: Context) : IStorage {
    private val prefs: SharedPreferences = context.getSharedPreferences(
        "fortuna_storage",
        Context.MODE_PRIVATE
    )

    override fun getInt(key: String, defaultValue: Int): Int = prefs.getInt(key, defaultValue)

    /**
     * The platform getter's return type is nullable, so the elvis falls back to the default and
     * keeps the result non-null.
     */
    override fun getString(key: String, default: String): String = prefs.getString(key, default) ?: default

    override fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    override fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    override fun remove(key: String) = prefs.edit().remove(key).apply()
}
