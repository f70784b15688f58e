/*
 * Keeps a second private SharedPreferences file that XhsRnModelSp updates on each write.
 * appContext must be set before any write. Until then prefs stays null, writes are dropped, and
 * initPrefs tries again on the next write. Only a null value for "local_bundle_map" is handled: it
 * is stored as null under "local_bundle_map_simple".
 */
package com.lorvodex.xhsreactnative.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

/**
 * The object holds a Context in a static field, which the lint check would otherwise flag.
 */
@SuppressLint("StaticFieldLeak")
object XhsRnModelSimpleSp {
    var appContext: Context? = null

    private var localBundleMap: String? = null
    private var prefs: SharedPreferences? = null

    /**
     * Any non-null value, and any key other than "local_bundle_map", is ignored.
     */
    fun onSpValueChanged(key: String, value: String?) {
        if (value == null) {
            if ("local_bundle_map" == key) {
                saveLocalBundleMap(null)
            }
        }
    }

    private fun initPrefs() {
        if (prefs == null) {
            try {
                prefs = appContext?.getSharedPreferences("react_resource_simple_config", Context.MODE_PRIVATE)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    /**
     * The type-to-version JSON of the local bundles, for example {"hammer-app":"1.3.0"}.
     */
    fun putBundleVersions(json: String?) {
        try {
            initPrefs()
            prefs?.edit()?.putString("bundle_versions", json)?.apply()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    private fun saveLocalBundleMap(data: String?) {
        try {
            localBundleMap = data
            initPrefs()
            prefs?.edit()?.putString("local_bundle_map_simple", localBundleMap)?.apply()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
