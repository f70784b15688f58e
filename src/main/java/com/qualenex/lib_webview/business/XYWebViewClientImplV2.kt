/*
 * Web view client that routes page navigation and resource loading. URLs starting with http go to
 * the adapter's default handling. Any other scheme is handed to the system as an external VIEW
 * intent, unless it carries an auto-launch marker, and is then reported as handled. Both
 * shouldInterceptRequest overloads record the URL on the adapter's tracker and then consult a
 * resource manager: the one from the constructor first, otherwise the globally registered one.
 */
package com.qualenex.lib_webview.business

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import com.qualenex.lib_webview.client.XYWebViewClientAdapter
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xywebview.IXYWebView
import com.lorvodex.xywebview.entities.XYWebResourceResponse
import com.lorvodex.xywebview.interfaces.IXYWebActView
import com.lorvodex.xywebview.interfaces.XYWebViewExtension
import com.lorvodex.xywebview.interfaces.XYWebViewResourceManager

class XYWebViewClientImplV2(
    ixyWebActView: IXYWebActView,
    var resourceManager: XYWebViewResourceManager?
) : XYWebViewClientAdapter(ixyWebActView) {
    private val logTag = "dian-XYWebViewClientImplV2"

    override fun handleUrlLoading(context: Context, url: String): Boolean {
        XHSLog.infoAppLog(logTag, "shouldOverrideUrlLoading: $url")
        // http 或者 https
        if (url.startsWith("https") ||
            url.startsWith("http")
        ) {
            // The "http" prefix already covers "https", so any URL beginning with those four
            // letters takes this path, even a scheme like "httpx:".
            return super.handleUrlLoading(context, url)
        }

        // 外部协议（如应用商店、拨打电话），直接调起外部应用。
        if (!url.contains("launch_method=auto_launch_app") &&
            !url.contains("launch_strategy=auto_launch_app")
        ) {
            // This block runs only when neither launch_method=auto_launch_app nor
            // launch_strategy=auto_launch_app appears anywhere in the URL. For example, "tel:123"
            // opens a dialer, while a URL containing launch_strategy=auto_launch_app launches
            // nothing and still returns true.
            try {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    // Component and selector are cleared so the system resolves the intent only by
                    // its action, data and the BROWSABLE category.
                    intent.component = null
                    intent.selector = null
                    context.startActivity(intent)
                } catch (e: Exception) {
                    // A failure such as no app handling the scheme is printed and swallowed. The
                    // outer catch also swallows any other Throwable, so navigation handling never
                    // throws here.
                    e.printStackTrace()
                }
            } catch (_: Throwable) {
            }
        }
        // True tells the web view not to load a non-http URL itself, whether or not an app was
        // launched.
        return true
    }

    /**
     * 优先使用传入的 XYWebViewResourceManager，没有时使用全局注册的实现来拦截请求。
     */
    private fun resolveResourceResponse(
        view: View,
        request: WebResourceRequest
    ) : XYWebResourceResponse?  {
        // The var property is read once into a local. If both sources are null, the result is
        // null, meaning the request is not intercepted.
        val manager = resourceManager
            ?: XYWebViewExtension.getWebViewResourceManager()
        return manager?.shouldInterceptRequest(request)
    }

    override fun shouldInterceptRequest(view: IXYWebView, request: WebResourceRequest): XYWebResourceResponse? {
        webViewTrack?.firstInterceptRequest(request.url.toString())
        // This cast assumes the IXYWebView implementation is an Android View; any other
        // implementation throws ClassCastException here.
        return resolveResourceResponse(view as View, request)
    }

    override fun shouldInterceptRequest(
        view: View,
        request: WebResourceRequest
    ): XYWebResourceResponse? {
        webViewTrack?.firstInterceptRequest(request.url.toString())
        return resolveResourceResponse(view, request)
    }

}
