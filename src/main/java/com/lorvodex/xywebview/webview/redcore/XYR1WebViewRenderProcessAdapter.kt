/*
 * Converts the SDK's WebViewRenderProcess into an XYWebViewRenderProcess whose terminate() calls
 * the wrapped process. This JvmName must stay equal to the name passed to Class.forName below, or
 * that lookup throws ClassNotFoundException.
 */
@file:JvmName("XYR1WebViewRenderProcessClientKt")

package com.lorvodex.xywebview.webview.redcore

import com.zenlafen.web.sdk.webkit.WebViewRenderProcess
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xywebview.entities.XYWebViewRenderProcess

fun WebViewRenderProcess.adapt(): XYWebViewRenderProcess {
    // The file facade class cannot be referenced by a class literal from Kotlin.
    val proxy = PatchProxy.proxy1Para(this, null, Class.forName("com.lorvodex.xywebview.webview.redcore.XYR1WebViewRenderProcessClientKt"), 36071)
    if (proxy.isSupported) {
        return proxy.result as XYWebViewRenderProcess
    }
    return object : XYWebViewRenderProcess {
        override fun terminate(): Boolean {
            // Inside the object, this and javaClass refer to the anonymous wrapper, while
            // this@adapt is the SDK process it delegates to.
            val proxy = PatchProxy.proxy0Para(this, javaClass, 36061)
            if (proxy.isSupported) {
                return proxy.result as Boolean
            }
            return this@adapt.terminate()
        }
    }
}
