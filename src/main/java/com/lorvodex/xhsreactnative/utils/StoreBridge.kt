/*
 * Reads values for React Native code from the default XhsKV store. getStoredString returns a
 * stored string directly, while getBundleString and getBundleBoolean parse the JSON object saved
 * under a per-bundle settings key and pull out one field. Each method first calls PatchProxy and
 * returns its result when isSupported is true, and only otherwise reads storage itself. A blank
 * bundle type, a missing entry, malformed JSON or an absent field yields an empty string or false.
 */
package com.lorvodex.xhsreactnative.utils

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xhsstorage.XhsKV

import kotlin.jvm.JvmStatic

object StoreBridge {

    @JvmStatic
    fun getStoredString(key: String, defaultValue: String?): String? {
        val proxy = PatchProxy.proxy2Para(key, defaultValue, null, StoreBridge::class.java, 70857)
        return if (proxy.isSupported) {
            proxy.result as String?
        } else {
            return XhsKV.getDefaultKV().getString(key, defaultValue)
        }
    }

    @JvmStatic
    fun getBundleString(bundleType: String, param: String): String {
        val proxy = PatchProxy.proxy2Para(bundleType, param, null, StoreBridge::class.java, 70862)
        return if (proxy.isSupported) {
            proxy.result as String
        } else {
            if (bundleType.isEmpty()) {
                return ""
            } else {
                // Settings for a bundle type such as "home" sit under __xhs_ReactSettings__home,
                // and getBundleBoolean builds the same key.
                val key = "__xhs_ReactSettings__$bundleType"
                val jsonString: String = XhsKV.getDefaultKV().getString(key, "")
                return if (jsonString.isEmpty()) {
                    return ""
                } else {
                    return try {
                        try {
                            val result: JsonElement = JsonParser().parse(jsonString)
                            // If the stored JSON is an array or a primitive, this cast throws
                            // ClassCastException, which the outer Throwable catch turns into ""
                            // without logging; only JsonSyntaxException reaches the log.
                            val valueElement: JsonElement? = (result as JsonObject).get(param)
                            // With {"title":"a"} and param "title" this gives "a"; an absent field
                            // gives "", and an object value makes asString throw into the outer
                            // catch.
                            valueElement?.asString ?: ""
                        } catch (e: JsonSyntaxException) {
                            XHSLog.errorWithThrowable(BusinessType.RN_LOG, "StoreBridge", "get bundle param string value error", e)
                            ""
                        }
                    } catch (e: Throwable) {
                        ""
                    }
                }
            }
        }
    }

    @JvmStatic
    fun getBundleBoolean(bundleType: String, param: String): Boolean {
        val proxy = PatchProxy.proxy2Para(bundleType, param, null, StoreBridge::class.java, 70865)
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else {
            if (bundleType.isEmpty()) {
                return false
            } else {
                val key = "__xhs_ReactSettings__$bundleType"
                val jsonString: String = XhsKV.getDefaultKV().getString(key, "")
                return if (jsonString.isEmpty()) {
                    return false
                } else {
                    return try {
                        try {
                            val result: JsonElement = JsonParser().parse(jsonString)
                            val valueElement: JsonElement? = (result as JsonObject).get(param)
                            // Gson's asBoolean parses string values too, so "true" stored as text
                            // gives true, while a number such as 1 gives false.
                            valueElement?.asBoolean ?: false
                        } catch (e: JsonSyntaxException) {
                            XHSLog.errorWithThrowable(BusinessType.RN_LOG, "StoreBridge", "get bundle param boolean value error", e)
                            false
                        }
                    } catch (e: Throwable) {
                        false
                    }
                }
            }
        }
    }
}
