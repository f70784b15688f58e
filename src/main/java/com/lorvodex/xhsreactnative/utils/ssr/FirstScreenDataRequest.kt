/*
 * Holds request fields that Gson writes as JSON under the fixed key names shown. Every field has a
 * default, so an instance can be built with no arguments and then filled in through its mutable
 * properties.
 */
package com.lorvodex.xhsreactnative.utils.ssr

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The three map fields and branch may be null. Platform, proxyKey and themeType start as fixed
 * strings, the other strings start empty, and query starts as an empty map.
 */
@Keep
data class FirstScreenDataRequest(
    @SerializedName("rootTag")
    var rootTag: Int = 1,
    @SerializedName("appKey")
    var appKey: String = "",
    @SerializedName("session")
    var session: String = "",
    @SerializedName(value = "query")
    var query: Map<String, String> = mutableMapOf(),
    @SerializedName("baseUrl")
    var baseUrl: String = "",
    @SerializedName("baseAppVersion")
    var baseAppVersion: String = "",
    @SerializedName("platform")
    var platform: String = "android",
    @SerializedName("version")
    var version: String = "",
    @SerializedName("proxyKey")
    var proxyKey: String = "default",
    @SerializedName("themeType")
    var themeType: String = "default",
    @SerializedName("statusBarManager")
    var statusBarManager: Map<String, Any>? = mutableMapOf(),
    @SerializedName("platformConstants")
    var platformConstants: Map<String, Any>? = mutableMapOf(),
    @SerializedName("deviceInfo")
    var deviceInfo: Map<String, Any>? = mutableMapOf(),
    @SerializedName("branch")
    var branch: String? = null
)
