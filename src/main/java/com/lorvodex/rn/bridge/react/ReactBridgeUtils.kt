/*
 * Stateless helpers for the React Native bridge: building request URLs, escaping and converting
 * JSON, checking permissions, and reading locale and device traits. The JSON helpers move between
 * plain Kotlin maps and Gson trees. checkPermission mirrors PermissionUtilBridge with the same
 * result and value keys, but hands a Gson object to a callback instead of resolving a Promise.
 */
package com.lorvodex.rn.bridge.react

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.DisplayMetrics

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.lorvodex.rn.bridge.react.PermissionUtilBridge.Companion.OFF
import com.lorvodex.rn.bridge.react.PermissionUtilBridge.Companion.ON
import com.lorvodex.rn.bridge.react.PermissionUtilBridge.Companion.RESULT
import com.lorvodex.rn.bridge.react.PermissionUtilBridge.Companion.VALUE
import com.lorvodex.utils.rxpermission.PermissionUtils

import okhttp3.HttpUrl

object ReactBridgeUtils {

    @JvmStatic
    fun toHttpUrlBuilder(url: String): HttpUrl.Builder {
        // Any url starting with http, which includes https, is parsed as absolute, and a failed
        // parse makes the !! throw. Otherwise url becomes the path on a fixed https host, so
        // /api/list gets that host and path /api/list.
        return if (url.startsWith("http")) {
            HttpUrl.parse(url)!!.newBuilder()
        } else {
            HttpUrl.Builder().scheme("https").host("www.app.example").encodedPath(url)
        }
    }

    @JvmStatic
    fun escapeJsonString(targetStr: String): String {
        if (targetStr.isEmpty()) {
            return targetStr
        }
        // Backslashes are doubled before quotes are escaped, because in the other order the
        // backslash added before each quote would itself be doubled. Example: a"b\c becomes
        // a"b\\c, then a\"b\\c.
        var tempStr = targetStr
        if (tempStr.contains("\\")) {
            tempStr = tempStr.replace("\\", "\\\\")
        }
        if (tempStr.contains("\"")) {
            tempStr = tempStr.replace("\"", "\\\"")
        }
        return tempStr
    }

    @JvmStatic
    fun mapToJsonObject(map: Map<String, Any?>): JsonObject {
        val jsonObject = JsonObject()
        map.forEach {
            // Nested maps recurse, and their keys are cast to String. Strings are stored
            // as they are, since the serializer escapes them, and types not listed fall back to toString().
            when (val value = it.value) {
                is Map<*, *> -> jsonObject.add(it.key, mapToJsonObject(value as Map<String, Any?>))
                is String -> jsonObject.addProperty(it.key, value)
                is Int -> jsonObject.addProperty(it.key, value)
                is Int -> jsonObject.addProperty(it.key, value)
                is Short -> jsonObject.addProperty(it.key, value)
                is Long -> jsonObject.addProperty(it.key, value)
                is Byte -> jsonObject.addProperty(it.key, value)
                is Float -> jsonObject.addProperty(it.key, value)
                is Double -> jsonObject.addProperty(it.key, value)
                is Boolean -> jsonObject.addProperty(it.key, value)
                is Char -> jsonObject.addProperty(it.key, value)
                is JsonElement -> jsonObject.add(it.key, value)
                null -> jsonObject.add(it.key, JsonNull.INSTANCE)
                else -> jsonObject.addProperty(it.key, value.toString())
            }
        }
        return jsonObject
    }

    @JvmStatic
    fun jsonObjectToMap(jsonObject: JsonObject?): Map<String, Any>? {
        // Returns null both for a null argument and when Gson fails. Gson reads JSON numbers into
        // Map<String, Any> as Double, so 3 comes back as 3.0.
        jsonObject ?: return null
        return try {
            Gson().fromJson<Map<String, Any>>(jsonObject, object : TypeToken<Map<String, Any>>() {}.type)
        } catch (e: Exception) {
            return null
        }
    }

    @JvmStatic
    fun checkPermission(activity: Activity, data: String?, callback: (data: JsonObject) -> Unit) {
        val jsonObject = JsonObject()
        // A null permission string yields result -1. Otherwise result is 0, and the callback runs
        // exactly once on each path.
        data ?: let {
            jsonObject.addProperty(RESULT, -1)
            jsonObject.addProperty(VALUE, "data is null")
            callback.invoke(jsonObject)
            return
        }
        if (PermissionUtils.hasPermission(activity, data)) {
            jsonObject.addProperty(RESULT, 0)
            jsonObject.addProperty(VALUE, ON)
        } else {
            jsonObject.addProperty(RESULT, 0)
            jsonObject.addProperty(VALUE, OFF)
        }
        callback.invoke(jsonObject)
    }

    fun getCountryCode(context: Context): String {
        // This is the country part of the configuration locale, which is empty when the locale has
        // no region.
        return context.resources.configuration.locale.country
    }

    fun getLanguage(context: Context): String {
        // Gives the BCP 47 tag of the configuration locale, such as en-US.
        return context.resources.configuration.locale.toLanguageTag()
    }

    fun isEmulator(): Boolean {
        // Because && binds tighter than ||, the brand test counts only when the device name also
        // starts with generic.
        return (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                || "google_sdk" == Build.PRODUCT)
    }

    fun isTablet(context: Context): Boolean {
        val isTablet = ((context.resources.configuration.screenLayout
                and Configuration.SCREENLAYOUT_SIZE_MASK)
                in Configuration.SCREENLAYOUT_SIZE_LARGE..Configuration.SCREENLAYOUT_SIZE_XLARGE)
        val perfectTablet = isTablet && context.resources
            .displayMetrics
            .densityDpi == DisplayMetrics.DENSITY_MEDIUM || context.resources
            .displayMetrics
            .densityDpi == DisplayMetrics.DENSITY_HIGH || context
            .resources
            .displayMetrics
            .densityDpi == DisplayMetrics.DENSITY_MEDIUM || context
            .resources
            .displayMetrics
            .densityDpi == DisplayMetrics.DENSITY_TV || context.resources.displayMetrics
            .densityDpi == DisplayMetrics.DENSITY_XHIGH
        // Taken together with isTablet, the result is true only for a large or xlarge screen whose
        // densityDpi is medium, high, TV or xhigh, so an xlarge screen at xxhigh density returns
        // false.
        return isTablet && perfectTablet
    }
}
