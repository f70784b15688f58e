/*
 * Declares the callbacks a web view client implements to hear about page loads, load and HTTP
 * errors, SSL, auth and certificate challenges, URL and request overrides, key events, scale
 * changes and loss of the render process. Every callback is overloaded: one form takes the
 * IXYWebView wrapper, and the others take a plain View, the platform WebView or the
 * com.zenlafen.web.sdk.webkit types. An implementer can therefore handle either the wrapper or the
 * underlying view. Callbacks without a body must be implemented, while the rest default to doing
 * nothing or to returning false.
 */
package com.lorvodex.xywebview.client

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.lorvodex.xywebview.IXYWebView
import com.lorvodex.xywebview.entities.XYClientCertRequest
import com.lorvodex.xywebview.entities.XYHttpAuthHandler
import com.lorvodex.xywebview.entities.XYSslError
import com.lorvodex.xywebview.entities.XYSslErrorHandler
import com.lorvodex.xywebview.entities.XYWebResourceError
import com.lorvodex.xywebview.entities.XYWebResourceResponse

interface IXYWebViewClient {

    fun onPageStarted(view: View, url: String?, favicon: Bitmap?)

    fun onPageStarted(view: IXYWebView, url: String?, favicon: Bitmap?)

    fun onPageFinished(view: View, url: String)

    fun onPageFinished(view: IXYWebView, url: String)

    /**
     * This overload takes the com.zenlafen.web.sdk.webkit error type, the next takes the platform
     * WebResourceError, and the IXYWebView form below takes the library's own XYWebResourceError
     * entity.
     */
    fun onReceivedError(
        view: View,
        request: WebResourceRequest,
        error: com.zenlafen.web.sdk.webkit.WebResourceError
    )

    fun onReceivedError(
        view: View,
        request: WebResourceRequest,
        error: WebResourceError
    )

    /**
     * This form receives the error as a code, a description and the failing URL rather than as
     * request and error objects.
     */
    fun onReceivedError(view: View, errorCode: Int, description: String, failingUrl: String)

    fun onReceivedError(
        view: IXYWebView?,
        request: WebResourceRequest,
        error: XYWebResourceError
    )

    fun onReceivedError(
        view: IXYWebView,
        errorCode: Int,
        description: String,
        failingUrl: String
    )

    /**
     * Both HTTP error overloads receive the response already as XYWebResourceResponse, whichever
     * view type is passed.
     */
    fun onReceivedHttpError(
        view: View,
        request: WebResourceRequest,
        errorResponse: XYWebResourceResponse
    )

    fun onReceivedHttpError(
        view: IXYWebView,
        request: WebResourceRequest,
        errorResponse: XYWebResourceResponse
    )

    fun shouldOverrideUrlLoading(
        view: IXYWebView?,
        request: WebResourceRequest?
    ): Boolean

    fun onReceivedSslError(
        view: IXYWebView?,
        handler: XYSslErrorHandler?,
        error: XYSslError?
    )

    /**
     * The three overloads cover the wrapper, the platform WebView and the
     * com.zenlafen.web.sdk.webkit WebView, which has its own request type. Every parameter is
     * nullable, so an implementation must cope with a null view or request.
     */
    fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean

    fun shouldOverrideUrlLoading(
        view: com.zenlafen.web.sdk.webkit.WebView?,
        request: com.zenlafen.web.sdk.webkit.WebResourceRequest?
    ): Boolean

    /**
     * This variant pairs the com.zenlafen.web.sdk.webkit handler with the platform SslError, while
     * the IXYWebView form above wraps both in XY entities.
     */
    fun onReceivedSslError(
        view: View?,
        handler: com.zenlafen.web.sdk.webkit.SslErrorHandler?,
        error: SslError?
    )

    fun onReceivedSslError(view: View?, handler: SslErrorHandler?, error: SslError?)

    /**
     * Both overloads return the library's XYWebResourceResponse whatever the view type, and the
     * nullable return lets an implementation supply no response.
     */
    fun shouldInterceptRequest(view: View, request: WebResourceRequest): XYWebResourceResponse?

    fun shouldInterceptRequest(
        view: IXYWebView,
        request: WebResourceRequest
    ): XYWebResourceResponse?

    open fun doUpdateVisitedHistory(view: IXYWebView?, url: String?, isReload: Boolean) {

    }

    /**
     * This has no default body, so each implementer must choose the Boolean result itself.
     */
    fun onRenderProcessGone(view: IXYWebView?, detail: RenderProcessGoneDetail?): Boolean

    open fun onReceivedHttpAuthRequest(
        view: IXYWebView?,
        handler: XYHttpAuthHandler?, host: String?, realm: String?
    ) {
    }

    open fun onReceivedClientCertRequest(view: IXYWebView?, request: XYClientCertRequest?) {

    }

    open fun onLoadResource(view: IXYWebView?, url: String?) {

    }

    open fun onFormResubmission(view: IXYWebView?, dontResend: Message?, resend: Message?) {

    }

    open fun onReceivedLoginRequest(
        view: IXYWebView?,
        realm: String?,
        account: String?,
        args: String?
    ) {

    }

    open fun onScaleChanged(view: IXYWebView?, oldScale: Float, newScale: Float) {

    }

    /**
     * By default this answers false for every event, and the View overload below has the same
     * default.
     */
    open fun shouldOverrideKeyEvent(view: IXYWebView?, event: KeyEvent?): Boolean {
        return false
    }

    open fun onUnhandledKeyEvent(view: IXYWebView?, event: KeyEvent?) {

    }

    open fun shouldOverrideKeyEvent(view: View?, event: KeyEvent?):Boolean {
        return false
    }
    open fun onUnhandledKeyEvent(view: View?, event: KeyEvent?) {

    }
    open fun onScaleChanged(view: View?, oldScale: Float, newScale: Float) {

    }
    open fun onReceivedLoginRequest(
        view: View?,
        realm: String?,
        account: String?,
        args: String?
    ) {

    }
    open fun onFormResubmission(view: View?, dontResend: Message?, resend: Message?) {

    }
    open fun onLoadResource(view: View?, url: String?) {

    }
    open fun onReceivedClientCertRequest(view: View?, request: XYClientCertRequest?) {

    }
    open fun onReceivedHttpAuthRequest(
        view: View?,
        handler: XYHttpAuthHandler?, host: String?, realm: String?
    ) {

    }
    open fun doUpdateVisitedHistory(view: View?, url: String?, isReload: Boolean) {

    }

    /**
     * Like its IXYWebView twin, this has no default body, so it is one of the callbacks each
     * implementer must write.
     */
    fun onRenderProcessGone(view: View?, detail: RenderProcessGoneDetail?): Boolean
}
