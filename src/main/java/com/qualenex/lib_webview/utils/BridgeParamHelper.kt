/*
 * Parses a JSON string into an instance of a given class with one shared Gson instance, and
 * returns null instead of throwing.
 */
package com.qualenex.lib_webview.utils

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.lorvodex.robust.PatchProxy

object BridgeParamHelper {

    private val gson: Gson = GsonBuilder().create()

    @JvmStatic
    fun <T> fromJson(json: String?, classOfT: Class<T>): T? {
        // If PatchProxy reports the call as supported, its result is cast unchecked and returned,
        // and parsing is skipped.
        val result = PatchProxy.proxy2Para(json, classOfT, null, BridgeParamHelper::class.java, 6674)
        if (result.isSupported) {
            return result.result as T
        }

        return try {
            // Null or empty input returns null without calling Gson, and any parse exception also
            // returns null.
            if (!TextUtils.isEmpty(json)) {
                gson.fromJson(json, classOfT)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }
}
