/*
 * Stores patch bookkeeping in the private shared-preferences file xy_robust_cache: a string of
 * invalid versions, the last valid patch version and a safe-mode version code. Methods that take a
 * nullable context do nothing, or return null, when it is null. Safe-mode writes use commit, which
 * finishes writing before the call returns. These are the ForSM methods, plus saveInvalidVersions
 * when PatchContext.safeMode is set. Other writes use apply, which writes to disk in the
 * background.
 */
package com.lorvodex.robust.utils

import android.content.Context
import android.content.SharedPreferences
import com.lorvodex.robust.PatchContext

public object DataCacheUtils {
    private const val XY_ROBUST_SP: String = "xy_robust_cache"

    /**
     * The methods below use the literal keys "lsv" and "ivv", which match these constants.
     */
    public const val KEY_LAST_LOAD_PATCH_VERSION: String = "lsv"

    public const val KEY_INVALID_V_LIST: String = "ivv"

    private const val SAFE_MODE_VERSION_CODE: String = "safe_mode_version_code"

    public fun saveInvalidVersions(context: Context?, v: String?) {
            if (context == null) {
            return
        }

        val editor: SharedPreferences.Editor = context.getSharedPreferences("xy_robust_cache", Context.MODE_PRIVATE).edit().putString("ivv", v)
        // In safe mode the value is written synchronously.
        if (PatchContext.safeMode) {
            editor.commit()

        } else {
            editor.apply()
        }
    }

    public fun saveLastValidPatchVersion(context: Context?, v: String?) {
            if (context == null) {
            return
        }

        context.getSharedPreferences("xy_robust_cache", Context.MODE_PRIVATE).edit().putString("lsv", v).apply()
    }

    public fun saveLastValidPatchVersionForSM(context: Context?, v: String?) {
            if (context == null) {
            return
        }

        // Skipping an unchanged value avoids a synchronous disk commit.
        if (getLastValidPatchVersion(context) != v) {
            context.getSharedPreferences("xy_robust_cache", Context.MODE_PRIVATE).edit().putString("lsv", v).commit()
        }
    }

    public fun setSafeModeVersionCodeForSM(context: Context?, versionCode: Int) {
            if (context == null) {
            return
        }

        val oldVersionCode: Int? = getSafeModeVersionCode(context)
        // A missing key reads as 0, so saving 0 when nothing is stored writes nothing. Any other
        // differing code is committed.
        if (oldVersionCode == null || oldVersionCode != versionCode) {
            context.getSharedPreferences("xy_robust_cache", Context.MODE_PRIVATE).edit().putInt("safe_mode_version_code", versionCode).commit()
        }
    }

    public fun cleanSafeModeVersionCode(context: Context) {
        val sharedPreferences: SharedPreferences = context.getSharedPreferences("xy_robust_cache", Context.MODE_PRIVATE)
    }

    public fun getInvalidVersions(context: Context?): String? {
        var invalidVs: String? = null
        val version: String? = null
        if (context != null) {
            val preferences: SharedPreferences = context.getSharedPreferences("xy_robust_cache", Context.MODE_PRIVATE)
            // With a null default, a missing key gives null.
            invalidVs = if (preferences != null) preferences.getString("ivv", version) else null
        }

        return invalidVs
    }

    public fun getLastValidPatchVersion(context: Context?): String? {
        var lastPatchVersion: String? = null
        val version: String? = null
        if (context != null) {
            val preferences: SharedPreferences = context.getSharedPreferences("xy_robust_cache", Context.MODE_PRIVATE)
            lastPatchVersion = if (preferences != null) preferences.getString("lsv", version) else null
        }

        return lastPatchVersion
    }

    public fun getSafeModeVersionCode(context: Context?): Int? {
        var lastVersionCode: Int? = null
        if (context != null) {
            val preferences: SharedPreferences = context.getSharedPreferences("xy_robust_cache", Context.MODE_PRIVATE)
            // A missing key reads as 0, so null here only means the context was null.
            lastVersionCode = if (preferences != null) preferences.getInt("safe_mode_version_code", 0) else null
        }

        return lastVersionCode
    }

    public fun removeData(context: Context? = null, key: String?) {
            if (context == null) {
            return
        }

        // The removal is applied asynchronously, like the other non-safe-mode writes.
        context.getSharedPreferences("xy_robust_cache", Context.MODE_PRIVATE).edit().remove(key).apply()
    }
}
