/*
 * Opens the "exp_local_sp" preferences once, when the companion is initialized, if AB.context is
 * set. When the saved version code differs from the app's current one, it clears them and saves
 * the new code.
 */
package com.lorvodex.abtest.impl

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.lorvodex.abtest.AB
import com.lorvodex.abtest.XYExperimentLocal
import com.lorvodex.utils.core.AppUtils

internal class XYExperimentLocalImpl : XYExperimentLocal {

    @SuppressLint("ApplySharedPref")
    companion object {
        var localPrefs: SharedPreferences? = AB.context?.getSharedPreferences(
            "exp_local_sp",
            Context.MODE_PRIVATE
        ).also {
            if (it == null) return@also
            if (AB.context == null) {
                return@also
            }
            // Local values are dropped whenever the app version changes.
            val appVersion: Int = AppUtils.getAppVersionCode(AB.context!!.packageName)
            // On first run the saved code defaults to 0, so the empty file is cleared and given
            // the current code.
            if (appVersion != (it.getInt("android.version.code", 0))) {
                // commit writes synchronously, so the file is cleared before initialization
                // finishes.
                it.edit().clear().putInt("android.version.code", appVersion).commit()
            }
        }
    }
}
