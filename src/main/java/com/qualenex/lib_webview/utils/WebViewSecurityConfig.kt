/*
 * Turns a JSON string into a WebViewSecurityConfig only after a strict shape check. The top level
 * must be an object with no keys beyond the three known ones, version must be a string, and each
 * host list must be an array of strings. Any other shape yields null, and Gson then maps the
 * fields through @SerializedName.
 */
package com.qualenex.lib_webview.utils

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import com.lorvodex.robust.PatchProxy

data class WebViewSecurityConfig(
    @SerializedName("version")
    val version: String = "",
    @SerializedName("host_whitelist")
    val hostWhitelist: List<String>? = emptyList(),
    @SerializedName("bridge_disabled_hosts")
    val bridgeDisabledHosts: List<String>? = emptyList()
) {
    companion object {
        fun parse(raw: String): WebViewSecurityConfig? {
            val escapeMe = PatchProxy.proxy1Para(raw, this, Companion::class.java, 13662)
            if (escapeMe.isSupported) {
                return escapeMe.result as WebViewSecurityConfig?
            } else {
                // Gson's parseString throws on malformed JSON, and nothing here catches it, so the
                // caller sees the exception instead of null.
                val element = JsonParser.parseString(raw)
                if (!element.isJsonObject) {
                    return null
                }

                val json = element.asJsonObject
                val allowedKeys = setOf("version", "host_whitelist", "bridge_disabled_hosts")
                // For example, {"version":"1","extra":1} is rejected because of the unknown key.
                if (json.keySet().any { it !in allowedKeys }) {
                    return null
                }

                if (json.has("version") &&
                    (!json.get("version").isJsonPrimitive || !json.get("version").asJsonPrimitive.isString)
                ) {
                    return null
                }

                // Empty arrays pass. A list given as null, or an element that is a number or null,
                // rejects the whole config.
                listOf("host_whitelist", "bridge_disabled_hosts").forEach { key ->
                    if (json.has(key)) {
                        val value = json.get(key)
                        if (!value.isJsonArray ||
                            !value.asJsonArray.all { it.isJsonPrimitive && it.asJsonPrimitive.isString }
                        ) {
                            return null
                        }
                    }
                }

                return Gson().fromJson(json, WebViewSecurityConfig::class.java)
            }
        }
    }
}
