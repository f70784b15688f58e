/*
 * Decides whether an external app package can serve an OAuth login and builds the Intent that
 * opens its authorization screen. isXHSAppSupportAuth runs the checks in a fixed order: package
 * installed, then version at or above MIN_VERSION, then an exported OAuth activity. The object
 * holds no mutable state, so the checks read the package manager fresh on each call.
 * createXHSAuthIntent copies the fields of an AuthRequest into extras under fixed keys.
 */
package com.zenlafen.login.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import com.zenlafen.login.model.AuthRequest
import kotlin.jvm.JvmStatic

object AppUtils {
    //Define minimum required version
    private const val MIN_VERSION = "9.3.0"
    //Check if activity existing in XHS app
    @JvmStatic
    private fun isActivityExists(context: Context, activityName: String): Boolean {
        return try {
            val componentName = ComponentName("com.lorvodex.xhs", activityName)
            val activityInfo = context.packageManager.getActivityInfo(componentName, 0)
            Log.d("XHS_AppUtils", "Activity found: ${activityInfo.name}, exported: ${activityInfo.exported}")
            // Returns the exported flag, so an activity that exists but is not exported counts as
            // unavailable.
            activityInfo.exported
        } catch (e: PackageManager.NameNotFoundException) {
            Log.d("XHS_AppUtils", "Activity not found: $activityName")
            false
        } catch (e: Exception) {
            Log.w("XHS_AppUtils", "Error checking activity existence: $activityName", e)
            false
        }
    }

    //Check if installed XHS app version meets the minimum required version
    @JvmStatic
    fun isXHSAppVersionSupported(context: Context): Boolean {
        return try {
            val packageInfo = context.packageManager.getPackageInfo("com.lorvodex.xhs", 0)
            // A null versionName becomes "", which splits to [0] and compares below "9.3.0", so
            // the app is treated as unsupported.
            val versionName = packageInfo.versionName ?: ""
            val supported = compareVersions(versionName, MIN_VERSION) >= 0
            Log.d("XHS_AppUtils", "XHS app version: $versionName, min required: $MIN_VERSION, supported: $supported")
            supported
        } catch (e: PackageManager.NameNotFoundException) {
            Log.w("XHS_AppUtils", "Failed to get XHS app version info", e)
            false
        } catch (e: Exception) {
            Log.w("XHS_AppUtils", "Error checking XHS app version", e)
            true
        }
    }

    // Compare two version strings, return negative if version1 < version2, positive if version1 > version2, 0 if equal
    @JvmStatic
    private fun compareVersions(version1: String, version2: String): Int {
        // Equal strings return at once without parsing.
        if (version1 == version2) return 0

        return try {
            // Non-numeric segments count as 0, so "9.3.0-beta" has segments 9, 3 and 0 and equals
            // "9.3.0".
            val parts1 = version1.split(".").map { it.toIntOrNull() ?: 0 }
            val parts2 = version2.split(".").map { it.toIntOrNull() ?: 0 }

            // The shorter list is padded with 0, so "9.3" equals "9.3.0".
            val maxLength = maxOf(parts1.size, parts2.size)

            for (i in 0 until maxLength) {
                val part1 = parts1.getOrElse(i) { 0 }
                val part2 = parts2.getOrElse(i) { 0 }

                when {
                    // Segments compare as numbers, not text: "9.10.0" against "9.3.0" stops here
                    // at 10 > 3 and returns 1.
                    part1 < part2 -> return -1
                    part1 > part2 -> return 1
                }
            }
            0
        } catch (e: Exception) {
            Log.w("XHS_AppUtils", "Error comparing versions: $version1 vs $version2", e)
            1
        }
    }
    /**
     * Create Intent to launch XHS app authorization page
     */
    @JvmStatic
    fun createXHSAuthIntent(request: AuthRequest): Intent {
        return Intent().apply {
            // An explicit component targets that one activity, so no other app can receive the
            // extras.
            component = ComponentName("com.lorvodex.xhs", "com.lorvodex.login.oauth.activity.OAuthWrapperActivity")
            putExtra("route", "oauth")
            putExtra("app_id", request.appId)
            putExtra("scope", request.scope)
            putExtra("state", request.state)
            putExtra("code_challenge", request.codeChallenge)
            // The state and code_challenge values go out unchanged, so the caller must keep the
            // matching state and verifier for the response.
            putExtra("code_challenge_method", request.codeChallengeMethod)
        }
    }
    //Check if XHS app supports authorization login and contains required OAuth activity
    @JvmStatic
    fun isXHSAppSupportAuth(context: Context): Boolean {
        // The install check runs first, so a missing package returns before the version and
        // activity lookups.
        if (!isXHSAppInstalled(context)) {
            Log.d("XHS_AppUtils", "XHS app not installed")
            return false
        }

        if (!isXHSAppVersionSupported(context)) {
            Log.d("XHS_AppUtils", "XHS app version not supported")
            return false
        }

        val activityExists = isActivityExists(context, "com.lorvodex.login.oauth.activity.OAuthWrapperActivity")
        Log.d("XHS_AppUtils", "XHS OAuth activity available: $activityExists")
        return activityExists
    }
    //Check if XHS app is installed
    @JvmStatic
    fun isXHSAppInstalled(context: Context): Boolean {
        return try {
            // The returned PackageInfo is ignored; only whether the lookup throws matters.
            context.packageManager.getPackageInfo("com.lorvodex.xhs", 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
