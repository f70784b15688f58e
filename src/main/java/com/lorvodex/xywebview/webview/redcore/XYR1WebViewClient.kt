/*
 * Bridges the engine SDK's WebViewClient callbacks to an IXYWebViewClient listener. Each override
 * first offers the call to PatchProxy and returns at once if the call was taken over, using its
 * result for methods that return a value; otherwise it forwards the arguments.
 * WebInterfaceConfig.enableInterfaceSmooth chooses, on every call, whether the listener receives
 * the IXYWebView given at construction or the engine's own WebView, and in some callbacks whether
 * SDK objects are converted with adapt(). Requests and render-process details are wrapped in the
 * nested adapters as android.webkit types, and responses are copied between the SDK and XY
 * response types.
 */
package com.lorvodex.xywebview.webview.redcore

import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Message
import android.view.KeyEvent

import androidx.annotation.RequiresApi

import com.zenlafen.web.sdk.webkit.ClientCertRequest
import com.zenlafen.web.sdk.webkit.RenderProcessGoneDetail
import com.zenlafen.web.sdk.webkit.SslErrorHandler
import com.zenlafen.web.sdk.webkit.WebResourceError
import com.zenlafen.web.sdk.webkit.WebResourceRequest
import com.zenlafen.web.sdk.webkit.WebResourceResponse
import com.zenlafen.web.sdk.webkit.WebView
import com.zenlafen.web.sdk.webkit.WebViewClient
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xywebview.IXYWebView
import com.lorvodex.xywebview.WebInterfaceConfig
import com.lorvodex.xywebview.client.IXYWebViewClient
import com.lorvodex.xywebview.client.adapt
import com.lorvodex.xywebview.entities.XYWebResourceResponse

/**
 * xyWebViewClient receives every forwarded callback, and webView is handed to it in place of the
 * engine view whenever enableInterfaceSmooth is on; nothing here checks that webView matches the
 * view the engine reports.
 */
class XYR1WebViewClient(
        private val xyWebViewClient: IXYWebViewClient,
        private val webView: IXYWebView) : WebViewClient() {

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        // A true result from PatchProxy means the call was taken over, so the method returns
        // without forwarding; the same early-return guard opens every override here and every
        // getter in the nested adapters.
        if (PatchProxy.proxyVoid3Para(view, url, isReload, this, XYR1WebViewClient::class.java, 36015)) {
            return
        }
        // The flag is read on each callback rather than cached, so changing it affects the next
        // callback. When it is on the listener gets the IXYWebView wrapper; otherwise it gets the
        // engine's WebView, which this signature allows to be null.
        if (WebInterfaceConfig.enableInterfaceSmooth) {
            xyWebViewClient.doUpdateVisitedHistory(webView, url, isReload)
        } else {
            xyWebViewClient.doUpdateVisitedHistory(view, url, isReload)
        }
    }

    override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message?) {
        if (PatchProxy.proxyVoid3Para(view, dontResend, resend, this, XYR1WebViewClient::class.java, 36017)) {
            return
        }
        if (WebInterfaceConfig.enableInterfaceSmooth) {
            xyWebViewClient.onFormResubmission(webView, dontResend, resend)
        } else {
            xyWebViewClient.onFormResubmission(view, dontResend, resend)
        }
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        if (PatchProxy.proxyVoid2Para(view, url, this, XYR1WebViewClient::class.java, 36019)) {
            return
        }
        if (WebInterfaceConfig.enableInterfaceSmooth) {
            xyWebViewClient.onLoadResource(webView, url)
        } else {
            xyWebViewClient.onLoadResource(view, url)
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        if (PatchProxy.proxyVoid2Para(view, url, this, XYR1WebViewClient::class.java, 35997)) {
            return
        }
        // The base implementation runs before the listener is told. onPageStarted, both
        // onReceivedError forms and onReceivedHttpError keep this order, while the other callbacks
        // never call super.
        super.onPageFinished(view, url)
        if (WebInterfaceConfig.enableInterfaceSmooth) {
            xyWebViewClient.onPageFinished(webView, url)
        } else {
            xyWebViewClient.onPageFinished(view, url)
        }
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        if (PatchProxy.proxyVoid3Para(view, url, favicon, this, XYR1WebViewClient::class.java, 35992)) {
            return
        }
        super.onPageStarted(view, url, favicon)
        if (WebInterfaceConfig.enableInterfaceSmooth) {
            xyWebViewClient.onPageStarted(webView, url, favicon)
        } else {
            xyWebViewClient.onPageStarted(view, url, favicon)
        }
    }

    override fun onReceivedClientCertRequest(view: WebView?, certRequest: ClientCertRequest?) {
        if (PatchProxy.proxyVoid2Para(view, certRequest, this, XYR1WebViewClient::class.java, 36032)) {
            return
        }
        if (WebInterfaceConfig.enableInterfaceSmooth) {
            // adapt() converts the certificate request into the listener's type in both branches,
            // so only the view argument differs; a null request is forwarded as null rather than
            // dropped.
            xyWebViewClient.onReceivedClientCertRequest(webView, certRequest?.adapt())
        } else {
            xyWebViewClient.onReceivedClientCertRequest(view, certRequest?.adapt())
        }
    }

    /**
     * This is the older error form with a code and URL; the request-based form near the end of the
     * class is forwarded separately, and neither one calls the other.
     */
    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        if (PatchProxy.proxyVoid4Para(view, errorCode, description, failingUrl, this, XYR1WebViewClient::class.java, 36004)) {
            return
        }
        super.onReceivedError(view, errorCode, description, failingUrl)
        if (WebInterfaceConfig.enableInterfaceSmooth) {
            xyWebViewClient.onReceivedError(webView, errorCode, description, failingUrl)
        } else {
            xyWebViewClient.onReceivedError(view, errorCode, description, failingUrl)
        }
    }

    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        if (PatchProxy.proxyVoid3Para(view, request, errorResponse, this, XYR1WebViewClient::class.java, 36011)) {
            return
        }
        super.onReceivedHttpError(view, request, errorResponse)
        // The listener hears about an HTTP error only when both request and response are present;
        // if either is null, only super runs and the callback ends here.
        if (errorResponse != null && request != null) {
            // The SDK response is rebuilt as an XYWebResourceResponse: mime type, encoding and
            // body go through the constructor, and headers, status code and reason phrase are set
            // afterwards, so a field added to either type must be copied here too.
            val response = XYWebResourceResponse(errorResponse.mimeType, errorResponse.encoding, errorResponse.data)
            response.responseHeaders = errorResponse.responseHeaders
            response.statusCode = errorResponse.statusCode
            response.reasonPhrase = errorResponse.reasonPhrase
            if (WebInterfaceConfig.enableInterfaceSmooth) {
                xyWebViewClient.onReceivedHttpError(webView, WebResourceRequestAdapter(request), response)
            } else {
                xyWebViewClient.onReceivedHttpError(view, WebResourceRequestAdapter(request), response)
            }
        }
    }

    override fun onReceivedLoginRequest(view: WebView?, realm: String?, account: String?, args: String?) {
        if (PatchProxy.proxyVoid4Para(view, realm, account, args, this, XYR1WebViewClient::class.java, 36022)) {
            return
        }
        if (WebInterfaceConfig.enableInterfaceSmooth) {
            xyWebViewClient.onReceivedLoginRequest(webView, realm, account, args)
        } else {
            xyWebViewClient.onReceivedLoginRequest(view, realm, account, args)
        }
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        if (PatchProxy.proxyVoid3Para(view, handler, error, this, XYR1WebViewClient::class.java, 36000)) {
            return
        }
        if (WebInterfaceConfig.enableInterfaceSmooth) {
            // Only in smooth mode are the handler and error converted with adapt(); otherwise the
            // SDK handler and the platform SslError go to the listener unchanged. This method
            // neither proceeds nor cancels the handler itself, so that choice rests with the
            // listener.
            xyWebViewClient.onReceivedSslError(webView, handler?.adapt(), error?.adapt())
        } else {
            xyWebViewClient.onReceivedSslError(view, handler, error)
        }
    }

    @RequiresApi
    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        // For callbacks that return a value, PatchProxy hands back an object; when isSupported is
        // set its result is cast to the return type and returned, and the listener is not asked.
        val proxy = PatchProxy.proxy2Para(view, detail, this, XYR1WebViewClient::class.java, 36014)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        return if (WebInterfaceConfig.enableInterfaceSmooth) {
            // The detail is wrapped even when null, so the listener always gets an adapter; with a
            // null detail it reports false and 0. The listener's Boolean is returned to the engine
            // as is.
            xyWebViewClient.onRenderProcessGone(webView, RenderProcessGoneDetailAdapter(detail))
        } else {
            xyWebViewClient.onRenderProcessGone(view, RenderProcessGoneDetailAdapter(detail))
        }
    }

    override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
        if (PatchProxy.proxyVoid3Para(view, oldScale, newScale, this, XYR1WebViewClient::class.java, 36024)) {
            return
        }
        if (WebInterfaceConfig.enableInterfaceSmooth) {
            xyWebViewClient.onScaleChanged(webView, oldScale, newScale)
        } else {
            xyWebViewClient.onScaleChanged(view, oldScale, newScale)
        }
    }

    override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
        if (PatchProxy.proxyVoid2Para(view, event, this, XYR1WebViewClient::class.java, 36026)) {
            return
        }
        if (WebInterfaceConfig.enableInterfaceSmooth) {
            xyWebViewClient.onUnhandledKeyEvent(webView, event)
        } else {
            xyWebViewClient.onUnhandledKeyEvent(view, event)
        }
    }

    /**
     * The request is never null here, so it is always wrapped and offered to the listener.
     */
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        val proxy = PatchProxy.proxy2Para(view, request, this, XYR1WebViewClient::class.java, 35987)
        if (proxy.isSupported) {
            return proxy.result as WebResourceResponse?
        }
        // Both branches wrap the request the same way and differ only in the view argument; a null
        // result from the listener stays null and is returned as such.
        return if (WebInterfaceConfig.enableInterfaceSmooth) {
            xyWebViewClient.shouldInterceptRequest(webView, WebResourceRequestAdapter(request))?.let {
                // The listener's response is rebuilt as an SDK WebResourceResponse carrying status
                // and headers. A null reason phrase is replaced by an empty string first, so a
                // response with status 404 and no phrase is built with 404 and "".
                WebResourceResponse(
                        it.mimeType,
                        it.encoding,
                        it.statusCode,
                        it.reasonPhrase ?: "",
                        it.responseHeaders,
                        it.data
                )
            }
        } else {
            xyWebViewClient.shouldInterceptRequest(view, WebResourceRequestAdapter(request))?.let {
                WebResourceResponse(
                        it.mimeType,
                        it.encoding,
                        it.statusCode,
                        it.reasonPhrase ?: "",
                        it.responseHeaders,
                        it.data
                )
            }
        }
    }

    override fun shouldOverrideKeyEvent(view: WebView?, event: KeyEvent?): Boolean {
        val proxy = PatchProxy.proxy2Para(view, event, this, XYR1WebViewClient::class.java, 36027)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        // The listener's Boolean goes straight back to the engine as the answer for this key
        // event.
        return if (WebInterfaceConfig.enableInterfaceSmooth) {
            xyWebViewClient.shouldOverrideKeyEvent(webView, event)
        } else {
            xyWebViewClient.shouldOverrideKeyEvent(view, event)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        val proxy = PatchProxy.proxy2Para(view, url, this, XYR1WebViewClient::class.java, 35979)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        // This string-URL overload does not reach xyWebViewClient; apart from a PatchProxy result
        // its answer comes from the base class alone, and only the request overload below is
        // forwarded.
        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val proxy = PatchProxy.proxy2Para(view, request, this, XYR1WebViewClient::class.java, 35982)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        return if (WebInterfaceConfig.enableInterfaceSmooth) {
            // Only in smooth mode is the request converted with adapt(); otherwise the SDK request
            // object itself is handed over. A null request stays null in both branches.
            xyWebViewClient.shouldOverrideUrlLoading(webView, request?.adapt())
        } else {
            xyWebViewClient.shouldOverrideUrlLoading(view, request)
        }
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        if (PatchProxy.proxyVoid3Para(view, request, error, this, XYR1WebViewClient::class.java, 36008)) {
            return
        }
        super.onReceivedError(view, request, error)
        if (WebInterfaceConfig.enableInterfaceSmooth) {
            // Here the request is non-null by signature, so it is always wrapped and forwarded,
            // unlike the HTTP-error callback; the error is adapted only in smooth mode.
            xyWebViewClient.onReceivedError(webView, WebResourceRequestAdapter(request), error.adapt())
        } else {
            xyWebViewClient.onReceivedError(view, WebResourceRequestAdapter(request), error)
        }
    }

    /**
     * Presents an SDK request through the android.webkit.WebResourceRequest interface so a
     * listener written against the platform type can read it. Each getter reads the wrapped
     * request at call time, and no values are stored in the adapter.
     */
    class WebResourceRequestAdapter(private val request: WebResourceRequest) : android.webkit.WebResourceRequest {
        override fun getMethod(): String {
            val proxy = PatchProxy.proxy0Para(this, WebResourceRequestAdapter::class.java, 35947)
            if (proxy.isSupported) {
                return proxy.result as String
            }
            return request.method
        }

        @Suppress("UNCHECKED_CAST")
        override fun getRequestHeaders(): Map<String, String> {
            val proxy = PatchProxy.proxy0Para(this, WebResourceRequestAdapter::class.java, 35948)
            if (proxy.isSupported) {
                // The cast is unchecked, so a PatchProxy result with other key or value types
                // fails only later, when an entry is read as a String.
                return proxy.result as Map<String, String>
            }
            return request.requestHeaders
        }

        override fun getUrl(): Uri {
            val proxy = PatchProxy.proxy0Para(this, WebResourceRequestAdapter::class.java, 35942)
            if (proxy.isSupported) {
                return proxy.result as Uri
            }
            return request.url
        }

        override fun hasGesture(): Boolean {
            val proxy = PatchProxy.proxy0Para(this, WebResourceRequestAdapter::class.java, 35945)
            if (proxy.isSupported) {
                return proxy.result as Boolean
            }
            return request.hasGesture()
        }

        override fun isForMainFrame(): Boolean {
            val proxy = PatchProxy.proxy0Para(this, WebResourceRequestAdapter::class.java, 35943)
            if (proxy.isSupported) {
                return proxy.result as Boolean
            }
            return request.isForMainFrame
        }

        override fun isRedirect(): Boolean {
            val proxy = PatchProxy.proxy0Para(this, WebResourceRequestAdapter::class.java, 35944)
            if (proxy.isSupported) {
                return proxy.result as Boolean
            }
            return request.isRedirect
        }
    }

    /**
     * Wraps a possibly null SDK detail as the platform RenderProcessGoneDetail. Each method reads
     * the wrapped detail when called, and a null detail reports no crash and a priority of 0.
     */
    @RequiresApi
    class RenderProcessGoneDetailAdapter(private val detail: RenderProcessGoneDetail?) : android.webkit.RenderProcessGoneDetail() {

        override fun didCrash(): Boolean {
            val proxy = PatchProxy.proxy0Para(this, RenderProcessGoneDetailAdapter::class.java, 35934)
            if (proxy.isSupported) {
                return proxy.result as Boolean
            }
            return detail?.didCrash() ?: false
        }

        override fun rendererPriorityAtExit(): Int {
            val proxy = PatchProxy.proxy0Para(this, RenderProcessGoneDetailAdapter::class.java, 35936)
            if (proxy.isSupported) {
                return proxy.result as Int
            }
            return detail?.rendererPriorityAtExit() ?: 0
        }
    }
}
