/*
 * Adapts one client to several WebView engines: Android's WebView, the IXYWebView wrapper and a
 * second SDK's WebView, whose callbacks arrive as separate overloads and are funnelled into the
 * same few handlers. URL loads go through handleUrlLoading. SSL errors are wrapped in
 * SslHandlerUnify and shown through showSslWarning. Load errors are reported both to webViewTrack
 * and to the page view's trackWhiteScreenError. The errorPageShown flag links the page callbacks
 * in their usual order: onPageStarted clears it, a main-frame onReceivedError sets it, and
 * onPageFinished reads it to decide whether to hide the error page.
 */
package com.qualenex.lib_webview.client

import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog

import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xywebview.IXYWebView
import com.lorvodex.xywebview.client.IXYWebViewClient
import com.lorvodex.xywebview.entities.XYClientCertRequest
import com.lorvodex.xywebview.entities.XYHttpAuthHandler
import com.lorvodex.xywebview.entities.XYSslError
import com.lorvodex.xywebview.entities.XYSslErrorHandler
import com.lorvodex.xywebview.entities.XYWebResourceError
import com.lorvodex.xywebview.entities.XYWebResourceResponse
import com.lorvodex.xywebview.interfaces.IXYWebActView
import com.lorvodex.xywebview.interfaces.IXYWebViewTrack
import com.lorvodex.xywebview.interfaces.XYWebViewExtension

/**
 *
 *  WebView 代理实现类
 *
 */
open class XYWebViewClientAdapter(
    private val actView: IXYWebActView?
) : IXYWebViewClient {
    /**
     * Common shape for the different engines' SSL handlers, so the warning dialog can proceed or
     * cancel without knowing which engine raised the error.
     */
    interface SslHandlerUnify {

        fun cancel()

        fun proceed()
    }

    /**
     * Set only by a main-frame onReceivedError, cleared by each onPageStarted, and read by
     * onPageFinished. Example: start gives false, a main-frame failure gives true and shows the
     * 404 page, and finish then leaves that page visible instead of hiding it.
     */
    private var errorPageShown = false

    /**
     * Readable from outside, settable only inside this class; every use goes through ?., so
     * nothing is tracked while it is null.
     */
    var webViewTrack: IXYWebViewTrack? = null
        private set

    companion object {

        /**
         * Positive button calls proceed, negative button calls cancel, and cancelling the dialog
         * by back or outside touch also calls cancel, so each of these three ways of closing
         * resolves the handler.
         */
        @JvmStatic
        fun showSslWarningDialog(context: Context, handler: SslHandlerUnify) {
            val alertDialog = AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("该网站不安全,是否继续?")
                .setPositiveButton("继续") { dialog, _ -> onProceedClicked(handler, dialog) }
                .setNegativeButton("取消") { dialog, _ -> onCancelClicked(handler, dialog) }
                .setOnCancelListener { dialog -> onCancelClicked(handler, dialog) }
            alertDialog.show()
        }

        /**
         * The dialog argument is not used; AlertDialog buttons close the dialog themselves after
         * the click.
         */
        private fun onProceedClicked(handler: SslHandlerUnify, dialog: DialogInterface?) {
            handler.proceed()
        }

        private fun onCancelClicked(handler: SslHandlerUnify, dialog: DialogInterface?) {
            handler.cancel()
        }
    }

    /**
     * Open so a subclass can supply a different page view; every callback reads the view through
     * this method rather than the field.
     */
    open fun getActView(): IXYWebActView? = actView

    /**
     * Returns false, which under the WebViewClient contract lets the engine load the URL itself;
     * before that it counts the override, logs it and tells the page view about the new URL.
     */
    open fun handleUrlLoading(
        context: Context,
        url: String
    ): Boolean {
        webViewTrack?.overrideUrl()
        XHSLog.debugAppLog("dian-XYWebViewClientAdapter", "in webview should Override Url Loading, url is: $url")
        getActView()?.changeUrl(url)
        return false
    }

    /**
     * The dialog needs an Activity; without one the handler is cancelled at once, so the engine
     * never waits on an unanswered SSL error. A null handler simply returns.
     */
    fun showSslWarning( handler: SslHandlerUnify?) {
        if (getActView()?.getActivity() == null || handler == null) {
            handler?.cancel()
            return
        }
        showSslWarningDialog(
            getActView()?.getActivity()!!,
            handler
        )
    }

    /**
     * The View-typed callbacks below only forward to the interface defaults; a subclass overrides
     * them to add behaviour.
     */
    override fun doUpdateVisitedHistory(
        view: View?,
        url: String?,
        isReload: Boolean
    ) {
        super.doUpdateVisitedHistory(view, url, isReload)
    }

    override fun onFormResubmission(
        view: View?,
        dontResend: Message?,
        resend: Message?
    ) {
        super.onFormResubmission(view, dontResend, resend)
    }

    override fun onLoadResource(
        view: View?,
        url: String?
    ) {
        super.onLoadResource(view, url)
    }

    override fun onReceivedClientCertRequest(
        view: View?,
        request: XYClientCertRequest?
    ) {
        super.onReceivedClientCertRequest(view, request)
    }

    override fun onReceivedHttpAuthRequest(
        view: View?,
        handler: XYHttpAuthHandler?,
        host: String?,
        realm: String?
    ) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm)
    }

    override fun onReceivedLoginRequest(
        view: View?,
        realm: String?,
        account: String?,
        args: String?
    ) {
        super.onReceivedLoginRequest(view, realm, account, args)
    }

    override fun onScaleChanged(
        view: View?,
        oldScale: Float,
        newScale: Float
    ) {
        super.onScaleChanged(view, oldScale, newScale)
    }

    override fun onUnhandledKeyEvent(
        view: View?,
        event: KeyEvent?
    ) {
        super.onUnhandledKeyEvent(view, event)
    }

    override fun shouldOverrideKeyEvent(
        view: View?,
        event: KeyEvent?
    ): Boolean {
        return super.shouldOverrideKeyEvent(view, event)
    }

    /**
     * All three shouldOverrideUrlLoading overloads share handleUrlLoading. A null request gives
     * the string "null" as the URL, because toString on a null receiver returns that text.
     */
    override fun shouldOverrideUrlLoading(
        view: IXYWebView?,
        request: WebResourceRequest?
    ): Boolean {
        return handleUrlLoading(view!!.context, request?.url.toString())
    }

    override fun doUpdateVisitedHistory(
        view: IXYWebView?,
        url: String?,
        isReload: Boolean
    ) {
        super.doUpdateVisitedHistory(view, url, isReload)
    }

    override fun onFormResubmission(
        view: IXYWebView?,
        dontResend: Message?,
        resend: Message?
    ) {
        super.onFormResubmission(view, dontResend, resend)
    }

    override fun onLoadResource(
        view: IXYWebView?,
        url: String?
    ) {
        super.onLoadResource(view, url)
    }

    override fun onReceivedClientCertRequest(
        view: IXYWebView?,
        request: XYClientCertRequest?
    ) {
        super.onReceivedClientCertRequest(view, request)
    }

    override fun onReceivedHttpAuthRequest(
        view: IXYWebView?,
        handler: XYHttpAuthHandler?,
        host: String?,
        realm: String?
    ) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm)
    }

    override fun onReceivedLoginRequest(
        view: IXYWebView?,
        realm: String?,
        account: String?,
        args: String?
    ) {
        super.onReceivedLoginRequest(view, realm, account, args)
    }

    override fun onScaleChanged(
        view: IXYWebView?,
        oldScale: Float,
        newScale: Float
    ) {
        super.onScaleChanged(view, oldScale, newScale)
    }

    override fun onUnhandledKeyEvent(
        view: IXYWebView?,
        event: KeyEvent?
    ) {
        super.onUnhandledKeyEvent(view, event)
    }

    override fun shouldOverrideKeyEvent(
        view: IXYWebView?,
        event: KeyEvent?
    ): Boolean {
        return super.shouldOverrideKeyEvent(view, event)
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        return handleUrlLoading(view!!.context, request?.url.toString())
    }

    /**
     * Tells the page view a load began and clears the error flag, so an error from the previous
     * load cannot keep the error page shown.
     */
    override fun onPageStarted(
        view: View,
        url: String?,
        favicon: Bitmap?
    ) {
        getActView()?.onPageStarted()
        errorPageShown = false
    }

    override fun shouldOverrideUrlLoading(
        view: com.zenlafen.web.sdk.webkit.WebView?,
        request: com.zenlafen.web.sdk.webkit.WebResourceRequest?
    ): Boolean {
        return handleUrlLoading(view!!.context, request?.url.toString())
    }

    override fun onPageStarted(
        view: IXYWebView,
        url: String?,
        favicon: Bitmap?
    ) {
        getActView()?.onPageStarted()
        errorPageShown = false
    }

    /**
     * Only the two concrete WebView classes report progress; any other View gives 0. Example:
     * progress 80 at finish skips the load-complete tracking but still hides the error page when
     * no error was flagged.
     */
    override fun onPageFinished(view: View, url: String) {
        val progress: Int = if(view is WebView)
            view.progress
        else if(view is com.zenlafen.web.sdk.webkit.WebView){
            view.progress
        }else{
            0
        };
        XHSLog.debugAppLog("dian-XYWebViewClientAdapter", "Page load finish :$url")
        if (progress == 100) {
            webViewTrack?.webViewLoadComplete()
            getActView()?.onPageFinished()
        }
        if (!errorPageShown) {
            getActView()?.hideErrorPage()
        }
    }

    /**
     * Same flow as the View overload, with progress read through the wrapper's getProgress.
     */
    override fun onPageFinished(view: IXYWebView, url: String) {
        val progress: Int = view.getProgress()
        XHSLog.debugAppLog("dian-XYWebViewClientAdapter", "Page load finish :$url")
        if (progress == 100) {
            webViewTrack?.webViewLoadComplete()
            getActView()?.onPageFinished()
        }
        if (!errorPageShown) {
            getActView()?.hideErrorPage()
        }
    }

    /**
     * Wraps the handler without a single-use guard, then reports the error. The URL falls back to
     * an empty string, and the reason is "onReceivedSslError" followed by the certificate text,
     * which reads "null" when there is none.
     */
    override fun onReceivedSslError(
        view: IXYWebView?,
        handler: XYSslErrorHandler?,
        error: XYSslError?
    ) {
        showSslWarning( object : SslHandlerUnify {
            val url = error?.getUrl()
            override fun proceed() {
                handler?.proceed()
            }

            override fun cancel() {
                handler?.cancel()
            }

        })
        getActView()?.trackWhiteScreenError(
            errorType = "onReceivedSslError",
            url = error?.getUrl() ?: "",
            reason = "onReceivedSslError${error?.getCertificate()}"
        )
        error?.let {
            try {
                // The tracker is given error code 0 and isForMainFrame false for SSL errors, since
                // no request is available here.
                webViewTrack?.onReceivedError(it.getUrl(), "${it.getCertificate()}", 0, "onReceivedSslError", false)
            }catch (abstract: AbstractMethodError){
                XHSLog.debugAppLog("dian-XYWebViewClientAdapter", "AbstractMethodError")
            }
        }
    }

    override fun onReceivedSslError(
        view: View?,
        handler: SslErrorHandler?,
        error: SslError?
    ) {
        // Both the dialog and the SSL error page can resolve this handler. The handled flag lets
        // only the first call reach the engine; for example, tapping 继续 and then the error page's
        // cancel leaves the load proceeding.
        val sslHandler = object : SslHandlerUnify {
            val url = error?.getUrl()
            private var handled = false
            override fun proceed() {
                if (handled) return
                handled = true
                handler?.proceed()
            }

            override fun cancel() {
                if (handled) return
                handled = true
                handler?.cancel()
            }

        }
        showSslWarning(sslHandler)
        // The SSL error page is shown next to the dialog, and its callback cancels through the
        // same guarded handler.
        getActView()?.showSslErrorPage {
            sslHandler.cancel()
        }
        getActView()?.trackWhiteScreenError(
            errorType = "onReceivedSslError",
            url = error?.getUrl() ?: "",
            reason = "onReceivedSslError${error?.getCertificate()}"
        )
        error?.let {
            try {
                webViewTrack?.onReceivedError(it.getUrl(), it.getCertificate().toString(), 0, "onReceivedSslError", false)
            }catch (abstract: AbstractMethodError){
                XHSLog.debugAppLog("dian-XYWebViewClientAdapter", "AbstractMethodError")
            }
        }
    }

    /**
     * Only a main-frame failure shows the 404 page and sets the flag; subresource failures are
     * only tracked, with isForMainFrame passed through so the tracker can tell them apart.
     */
    override fun onReceivedError(
        view: View,
        request: WebResourceRequest,
        error: com.zenlafen.web.sdk.webkit.WebResourceError
    ) {
        if (request.isForMainFrame) {
            errorPageShown = true
            getActView()?.show404Page(error.description.toString())
        }
        webViewTrack?.onReceivedError(request.url.toString(), error.description.toString(), error.getErrorCode(), "onReceivedError", request.isForMainFrame)
        getActView()?.trackWhiteScreenError(
            errorType = "onReceivedError",
            url = request.url.toString(),
            reason = error.description.toString()
        )
    }

    /**
     * Same flow as the Android SslErrorHandler overload, for the second SDK's handler type.
     */
    override fun onReceivedSslError(
        view: View?,
        handler: com.zenlafen.web.sdk.webkit.SslErrorHandler?,
        error: SslError?
    ) {
        val sslHandler = object : SslHandlerUnify {
            val url = error?.getUrl()
            private var handled = false
            override fun proceed() {
                if (handled) return
                handled = true
                handler?.proceed()
            }

            override fun cancel() {
                if (handled) return
                handled = true
                handler?.cancel()
            }

        }
        showSslWarning(sslHandler)
        getActView()?.showSslErrorPage {
            sslHandler.cancel()
        }
        getActView()?.trackWhiteScreenError(
            errorType = "onReceivedSslError",
            url = error?.getUrl() ?: "",
            reason = "onReceivedSslError${error?.getCertificate()}"
        )
        error?.let {
            try {
                webViewTrack?.onReceivedError(it.getUrl(), it.getCertificate().toString(), 0, "onReceivedSslError", false)

            }catch (abstract: AbstractMethodError){
                XHSLog.debugAppLog("dian-XYWebViewClientAdapter", "AbstractMethodError")
            }
        }
    }

    /**
     * Wrapper variant of the request-based error callback; the description is read through
     * description() instead of a property.
     */
    override fun onReceivedError(
        view: IXYWebView?,
        request: WebResourceRequest,
        error: XYWebResourceError
    ) {
        if (request.isForMainFrame) {
            errorPageShown = true
            getActView()?.show404Page(error.description().toString())
        }
        webViewTrack?.onReceivedError(request.url.toString(), error.description().toString(), error.getErrorCode(), "onReceivedError", request.isForMainFrame)
        getActView()?.trackWhiteScreenError(
            errorType = "onReceivedError",
            url = request.url.toString(),
            reason = error.description().toString()
        )
    }

    /**
     * Android variant of the request-based error callback, with the same main-frame rule.
     */
    override fun onReceivedError(view: View, request: WebResourceRequest, error: WebResourceError) {
        if (request.isForMainFrame) {
            errorPageShown = true
            getActView()?.show404Page(error.description.toString())
        }
        webViewTrack?.onReceivedError(request.url.toString(), error.description.toString(), error.getErrorCode(), "onReceivedError", request.isForMainFrame)
        getActView()?.trackWhiteScreenError(
            errorType = "onReceivedError",
            url = request.url.toString(),
            reason = error.description.toString()
        )
    }

    /**
     * The older code-and-URL error overloads do nothing, so errors are handled only by the
     * request-based overloads above.
     */
    override fun onReceivedError(view: View, errorCode: Int, description: String, failingUrl: String) {
    }

    override fun onReceivedError(view: IXYWebView, errorCode: Int, description: String, failingUrl: String) {
    }

    /**
     * HTTP status errors are tracked but neither show an error page nor set the flag, so
     * onPageFinished still hides the error page. A null reason phrase is sent as an empty string.
     */
    override fun onReceivedHttpError(
        view: View,
        request: WebResourceRequest,
        errorResponse: XYWebResourceResponse
    ) {
        webViewTrack?.onReceivedError(request.url.toString(), errorResponse.reasonPhrase ?: "", errorResponse.statusCode, "onReceivedHttpError", request.isForMainFrame)
        getActView()?.trackWhiteScreenError(
            errorType = "onReceivedHttpError",
            url = request.url.toString(),
            reason = errorResponse.reasonPhrase ?: ""
        )
    }

    override fun onReceivedHttpError(
        view: IXYWebView,
        request: WebResourceRequest,
        errorResponse: XYWebResourceResponse
    ) {
        webViewTrack?.onReceivedError(request.url.toString(), errorResponse.reasonPhrase ?: "", errorResponse.statusCode, "onReceivedHttpError", request.isForMainFrame)
        getActView()?.trackWhiteScreenError(
            errorType = "onReceivedHttpError",
            url = request.url.toString(),
            reason = errorResponse.reasonPhrase ?: ""
        )
    }

    /**
     * Returning null lets the engine fetch every request normally.
     */
    override fun shouldInterceptRequest(view: View, request: WebResourceRequest): XYWebResourceResponse? {
        return null
    }

    override fun shouldInterceptRequest(view: IXYWebView, request: WebResourceRequest): XYWebResourceResponse? {
        return null
    }

    @RequiresApi
    override fun onRenderProcessGone(
        view: View?,
        detail: RenderProcessGoneDetail?
    ): Boolean {
        // didCrash exists only from API 26, so on older devices, or with no detail, the loss is
        // treated as a crash and not as a kill by the system.
        val isSystemKilled = detail != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !detail.didCrash();
        // The remote switch decides the return value. Under the WebView contract, true means the
        // app has handled the lost renderer; false, the default here, lets the system end the app.
        val isEnableCrashHandleDialog = XYWebViewExtension.getConfig("android_enable_web_crash_handler", false);
        val url: String;
        // The URL is read from whichever concrete WebView class the view is, and is empty for any
        // other view.
        if(view is WebView)
            url = view.url ?: ""
        else if(view is com.zenlafen.web.sdk.webkit.WebView){
            url = view.url ?: ""
        }else{
            url = ""
        }
        // Only the tracking message differs between a kill by the system and a crash; the return
        // value depends on the config alone.
        val errorMsgDetail = if(isSystemKilled) "System killed the WebView rendering process to reclaim memory. Recreating..." else "The WebView rendering process crashed!";

        getActView()?.trackWhiteScreenError(
            errorType = "onRenderProcessGone",
            url = url,
            reason = errorMsgDetail
        )

        return isEnableCrashHandleDialog;
    }

    override fun onRenderProcessGone(
        view: IXYWebView?,
        detail: RenderProcessGoneDetail?
    ): Boolean {
        val isSystemKilled = detail != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !detail.didCrash();
        val isEnableCrashHandleDialog = XYWebViewExtension.getConfig("android_enable_web_crash_handler", false);
        // A null view gives a null URL, which the tracking call turns into an empty string.
        val url = view?.getWebViewUrl();
        view?.isR1Core();
        val errorMsgDetail = if(isSystemKilled) "System killed the WebView rendering process to reclaim memory. Recreating..." else "The WebView rendering process crashed!";

            getActView()?.trackWhiteScreenError(
                errorType = "onRenderProcessGone",
                url = url ?: "",
                reason = errorMsgDetail
            )

        return isEnableCrashHandleDialog;
    }

}
