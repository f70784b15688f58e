/*
 * Stores and reads int values in the app's default shared preferences. Each call looks up the
 * preferences object again through the private helper, using the application from XYUtilsCenter.
 */
package com.lorvodex.utils.core

import android.content.SharedPreferences
import android.preference.PreferenceManager

import com.lorvodex.utils.XYUtilsCenter

import kotlin.jvm.JvmStatic

/**
 * Reads and writes ints in the default shared preferences of the context from XYUtilsCenter.getApp().
 */
object Prefs {

    @JvmStatic
    fun putInt(key: String, value: Int, isSync: Boolean = false) {
        // The trailing apply here is Kotlin's scope function on the editor. Inside it, isSync
        // picks commit, which writes synchronously and whose result is dropped, or the editor's
        // apply, which writes asynchronously.
        getSharedPreferences().edit().putInt(key, value).apply {
            if (isSync) {
                commit()
            } else {
                apply()
            }
        }
    }

    @JvmStatic
    fun getInt(key: String, defaultValue: Int): Int =
            getSharedPreferences().getInt(key, defaultValue)

    private fun getSharedPreferences(): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(XYUtilsCenter.getApp())
    }
}
