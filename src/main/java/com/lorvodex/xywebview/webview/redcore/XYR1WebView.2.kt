package com.lorvodex.xywebview.webview.redcore

import com.zenlafen.web.sdk.webkit.WebSettings
import com.lorvodex.robust.PatchProxy

/**
 * Maps the platform plugin state onto the SDK enum one value to one value. The when is exhaustive,
 * so adding a platform value without a branch stops compilation.
 */
fun android.webkit.WebSettings.PluginState.adapt(): WebSettings.PluginState {
    // The file facade class cannot be referenced by a class literal from Kotlin.
    val proxy = PatchProxy.proxy1Para(this, null, Class.forName("com.lorvodex.xywebview.webview.redcore.XYR1WebViewKt"), 36043)
    if (proxy.isSupported) {
        return proxy.result as WebSettings.PluginState
    }
    return when (this) {
        android.webkit.WebSettings.PluginState.ON -> WebSettings.PluginState.ON
        android.webkit.WebSettings.PluginState.OFF -> WebSettings.PluginState.OFF
        android.webkit.WebSettings.PluginState.ON_DEMAND -> WebSettings.PluginState.ON_DEMAND
    }
}
