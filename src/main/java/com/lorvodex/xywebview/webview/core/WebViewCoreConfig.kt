/*
 * Describes a core by type, switch key, version and extra values, and provides one shared fallback
 * context that uses the system type, an empty switch, version 0 and no extras.
 */
package com.lorvodex.xywebview.webview.core

import com.google.gson.annotations.SerializedName
import com.lorvodex.xywebview.api.WebViewCoreType

open class WebViewCoreConfig constructor(
    @SerializedName(value = "type")
    val type:String = "default",
    @SerializedName(value = "switch")
    val switchKey:String,
    @SerializedName(value = "version")
    val version: Int,
    @SerializedName(value = "extra")
    val extra: MutableMap<String, String>)

private val sysWebViewConfig = WebViewCoreConfig(WebViewCoreType.SYSTEM.type,"", 0, mutableMapOf())
/**
 * Created once with no Application, and getDefaultWebViewCoreContext hands back this same instance
 * on every call.
 */
@JvmField internal val defaultWebViewCoreContext = WebViewCoreContext(null, sysWebViewConfig)
fun getDefaultWebViewCoreContext(): WebViewCoreContext {
    return defaultWebViewCoreContext
}
