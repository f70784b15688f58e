/*
 * Sits between a system WebView and an IXYWebViewClient, overriding WebViewClient callbacks and
 * passing each one straight to the delegate. Every override reads
 * WebInterfaceConfig.enableInterfaceSmooth at call time, so changing the flag affects later
 * callbacks without rebuilding this client. When the flag is set, the stored IXYWebView replaces
 * the platform view argument, and more arguments go through adapt(). Overrides that return a value
 * hand back what the delegate returns, and shouldInterceptRequest rebuilds the delegate's response
 * as a platform WebResourceResponse. No state is shared besides the two constructor references and
 * the global flag.
 */
package com.lorvodex.xywebview.origin

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Message
import android.view.KeyEvent
import android.webkit.ClientCertRequest
import android.webkit.HttpAuthHandler
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi

import com.lorvodex.xywebview.IXYWebView
import com.lorvodex.xywebview.WebInterfaceConfig
import com.lorvodex.xywebview.client.IXYWebViewClient
import com.lorvodex.xywebview.client.adapt

/**
 * Forwards system WebView callbacks to an [IXYWebViewClient]. When interface smoothing is
 * enabled, the wrapping [IXYWebView] and adapted entity types are passed instead of the raw ones.
 */
class XYWebViewClient(private val xyWebViewClient: IXYWebViewClient,
                      private val webview: IXYWebView) : WebViewClient() {
    /**
     * Both branches pass url and isReload unchanged; only the view argument differs, which is the
     * pattern most of the overrides below follow.
     */
    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        if (WebInterfaceConfig.enableInterfaceSmooth) {
            xyWebViewClient.doUpdateVisitedHistory(webview, url, isReload)
        } else {
            xyWebViewClient.doUpdateVisitedHistory(view, url, isReload)
        }
    }

    /**
     * super is not called, so the platform default handling of the two messages does not run;
     * whether dontResend or resend gets sent is left to the delegate.
     */
    override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message?) {
        if (WebInterfaceConfig.enableInterfaceSmooth) {
            xyWebViewClient.onFormResubmission(webview, dontResend, resend)
        } else {
            xyWebViewClient.onFormResubmission(view, dontResend, resend)
        }
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        if (WebInterfaceConfig.enableInterfaceSmooth) {
            xyWebViewClient.onLoadResource(webview, url)
        } else {
            xyWebViewClient.onLoadResource(view, url)
        }
    }

    /**
     * super runs before the delegate, so any base-class work for page completion is done by the
     * time the delegate is notified.
     */
    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        if (WebInterfaceConfig.enableInterfaceSmooth) {
            xyWebViewClient.onPageFinished(webview, url)
        } else {
            xyWebViewClient.onPageFinished(view, url)
        }
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (WebInterfaceConfig.enableInterfaceSmooth) {
            xyWebViewClient.onPageStarted(webview, url, favicon)
        } else {
            xyWebViewClient.onPageStarted(view, url, favicon)
        }
    }

    /**
     * The nullable request is adapted in both branches, so the delegate gets the adapted type
     * whatever the flag, and gets null when the platform passes null.
     */
    override fun onReceivedClientCertRequest(view: WebView?, request: ClientCertRequest?) {
        if (WebInterfaceConfig.enableInterfaceSmooth) {
            xyWebViewClient.onReceivedClientCertRequest(webview, request?.adapt())
        } else {
            xyWebViewClient.onReceivedClientCertRequest(view, request?.adapt())
        }
    }

    /**
     * This is the older error callback with an integer code; the request-based overload at the end
     * of the class is a separate override, and the delegate receives whichever one the platform
     * calls.
     */
    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        if (WebInterfaceConfig.enableInterfaceSmooth) {
            xyWebViewClient.onReceivedError(webview, errorCode, description, failingUrl)
        } else {
            xyWebViewClient.onReceivedError(view, errorCode, description, failingUrl)
        }
    }

    override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
        if (WebInterfaceConfig.enableInterfaceSmooth) {
            xyWebViewClient.onReceivedHttpAuthRequest(webview, handler?.adapt(), host, realm)
        } else {
            xyWebViewClient.onReceivedHttpAuthRequest(view, handler?.adapt(), host, realm)
        }
    }

    /**
     * errorResponse is adapted in both branches, unlike onReceivedError below, where adaptation
     * happens only when smoothing is on.
     */
    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
        super.onReceivedHttpError(view, request, errorResponse)
        if (WebInterfaceConfig.enableInterfaceSmooth) {
            xyWebViewClient.onReceivedHttpError(webview, request, errorResponse.adapt())
        } else {
            xyWebViewClient.onReceivedHttpError(view, request, errorResponse.adapt())
        }
    }

    override fun onReceivedLoginRequest(view: WebView?, realm: String?, account: String?, args: String?) {
        if (WebInterfaceConfig.enableInterfaceSmooth) {
            xyWebViewClient.onReceivedLoginRequest(webview, realm, account, args)
        } else {
            xyWebViewClient.onReceivedLoginRequest(view, realm, account, args)
        }
    }

    /**
     * super is not called, so the base WebViewClient does not cancel the handler by default;
     * proceeding or cancelling the load is left entirely to the delegate.
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        if (WebInterfaceConfig.enableInterfaceSmooth) {
            xyWebViewClient.onReceivedSslError(
                webview,
                handler?.adapt(),
                error?.adapt()
            )
        } else {
            // With smoothing off, the raw SslErrorHandler and SslError reach the delegate
            // unadapted.
            xyWebViewClient.onReceivedSslError(view, handler, error)
        }
    }

    /**
     * The delegate's Boolean goes back to the platform unchanged and tells the WebView whether the
     * loss of the render process was handled.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        return if (WebInterfaceConfig.enableInterfaceSmooth) {
            xyWebViewClient.onRenderProcessGone(webview, detail)
        } else {
            xyWebViewClient.onRenderProcessGone(view, detail)
        }
    }

    override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
        if (WebInterfaceConfig.enableInterfaceSmooth) {
            xyWebViewClient.onScaleChanged(webview, oldScale, newScale)
        } else {
            xyWebViewClient.onScaleChanged(view, oldScale, newScale)
        }
    }


    override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
        if (WebInterfaceConfig.enableInterfaceSmooth) {
            xyWebViewClient.onUnhandledKeyEvent(webview, event)
        } else {
            xyWebViewClient.onUnhandledKeyEvent(view, event)
        }
    }

    /**
     * The delegate returns its own response type or null; null passes through as null, which lets
     * the WebView load the resource normally.
     */
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        return if (WebInterfaceConfig.enableInterfaceSmooth) {
            xyWebViewClient.shouldInterceptRequest(webview, request)?.run {
                // The platform response is rebuilt field by field from the delegate's object; a
                // null reasonPhrase becomes an empty string, while the other fields are copied as
                // they are.
                WebResourceResponse(mimeType, encoding, statusCode, reasonPhrase ?: "", responseHeaders, data)
            }
        } else {
            xyWebViewClient.shouldInterceptRequest(view, request)?.run {
                WebResourceResponse(mimeType, encoding, statusCode, reasonPhrase ?: "", responseHeaders, data)
            }
        }
    }

    /**
     * Returning true from the delegate tells the WebView that the delegate handled the key event.
     */
    override fun shouldOverrideKeyEvent(view: WebView?, event: KeyEvent?): Boolean {
        return if (WebInterfaceConfig.enableInterfaceSmooth) {
            xyWebViewClient.shouldOverrideKeyEvent(webview, event)
        } else {
            xyWebViewClient.shouldOverrideKeyEvent(view, event)
        }
    }

    /**
     * Only the request-based overload is overridden; the delegate's true cancels the WebView's own
     * load of the URL, and false lets it continue.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return if (WebInterfaceConfig.enableInterfaceSmooth) {
            xyWebViewClient.shouldOverrideUrlLoading(webview, request)
        } else {
            xyWebViewClient.shouldOverrideUrlLoading(view, request)
        }
    }

    /**
     * Unlike onReceivedHttpError, the WebResourceError reaches the delegate unadapted when
     * smoothing is off.
     */
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        if (WebInterfaceConfig.enableInterfaceSmooth) {
            xyWebViewClient.onReceivedError(webview, request, error.adapt())
        } else {
            xyWebViewClient.onReceivedError(view, request, error)
        }
    }
}
