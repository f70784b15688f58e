/*
 * Lazily opens the app's "guide_config" SharedPreferences through XYUtilsCenter and caches it in a
 * field, so later calls return the same instance unless PatchProxy supplies a result first.
 */
package com.lorvodex.widgets.floatlayer

import android.content.SharedPreferences
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter

internal object TipSettings {
    private var sharedPreferences: SharedPreferences? = null
    @JvmStatic
    fun getSharedPreferences2(): SharedPreferences {
        val result = PatchProxy.proxy0Para(null, TipSettings::class.java, 70493)
        if (result.isSupported) {
            return result.result as SharedPreferences
        }
        // Mode 0 is MODE_PRIVATE.
        if (sharedPreferences == null) {
            sharedPreferences = XYUtilsCenter.getApp().getSharedPreferences("guide_config", 0)
        }
        return sharedPreferences!!
    }
}
