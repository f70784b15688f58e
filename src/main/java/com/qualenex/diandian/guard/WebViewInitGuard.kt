/*
 * Brings up the web view stack once. It loads and starts the core, installs a global extension
 * factory whose lambda builds a fresh XhsWebViewBridgeV3 per invocation, and registers a
 * DotsHorizonBridge provider under the name "main".
 */
package com.qualenex.diandian.guard

import android.content.Context
import com.qualenex.diandian.bridge.DotsHorizonBridge
import com.qualenex.lib_webview.WebViewCoreManager
import com.qualenex.lib_webview.bridge.XhsWebViewBridgeV3
import com.lorvodex.rn.bridge.plugin.XhsCustomBridgeManager
import com.lorvodex.xywebview.interfaces.XYWebViewExtension
import com.lorvodex.xywebview.interfaces.XYWebViewExtensionFactory

object WebViewInitGuard : InitGuard("dian-WebViewInitGuard") {
    /**
     * The context argument is not used.
     */
    override fun initialize(context: Context) {
        WebViewCoreManager.loadCoreConfig()
        WebViewCoreManager.startAfterBoot()
        XYWebViewExtension.xyWebViewExtensionFactory =
            XYWebViewExtensionFactory.Build()
                .setXYWebViewBridgeV3Create {
                    XhsWebViewBridgeV3()
                }
                .build()
        XhsCustomBridgeManager.registerBridge("main") {
            DotsHorizonBridge()
        }
    }
}
