/*
 * Builds deeplink strings by appending query parameters, including a themeType of dark or light
 * that ThemeManager.isDarkMode chooses.
 */
package com.qualenex.diandian.utils

import android.content.Context
import android.net.Uri

object SchemeUtil {
    fun appendParam(deeplink: String, key: String, value: String): String {
        // An empty key or value leaves the link untouched instead of adding a blank parameter.
        if (key.isEmpty() || value.isEmpty()) {
            return deeplink
        }
        return appendParams(deeplink, mapOf(key to value))
    }

    fun appendParams(deeplink: String, params: Map<String, String>): String {
        // An empty link gives an empty string; existing parameters are kept, and new ones go after
        // them even when a name repeats.
        if (deeplink.isEmpty()) {
            return ""
        }
        val builder = Uri.parse(deeplink).buildUpon()
        params.forEach { (key, value) ->
            builder.appendQueryParameter(key, value)
        }
        return builder.build().toString()
    }

    fun withThemeType(context: Context, deeplink: String): String {
        if (deeplink.isEmpty()) {
            return ""
        }
        val themeType = if (ThemeManager.isDarkMode(context)) "dark" else "light"
        return Uri.parse(deeplink).buildUpon()
            .appendQueryParameter("themeType", themeType)
            .build()
            .toString()
    }
}
