/*
 * Forwards the chrome callbacks of the engine's WebView to an IXYWebViewChromeClient, converting
 * each engine object (JsResult, ValueCallback, PermissionRequest and the rest) through adapt()
 * before handing it on. For callbacks that carry a WebView, the global switch
 * WebInterfaceConfig.enableInterfaceSmooth decides what the client receives: when it is set, the
 * client gets the IXYWebView held by this class, and otherwise it gets the engine's own view. The
 * flag is read on every call, so changing it affects the next callback. Boolean answers from the
 * client go back to the engine unchanged.
 */
package com.lorvodex.xywebview.webview.redcore

import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.view.View

import com.zenlafen.web.sdk.webkit.ConsoleMessage
import com.zenlafen.web.sdk.webkit.GeolocationPermissions
import com.zenlafen.web.sdk.webkit.JsPromptResult
import com.zenlafen.web.sdk.webkit.JsResult
import com.zenlafen.web.sdk.webkit.PermissionRequest
import com.zenlafen.web.sdk.webkit.ValueCallback
import com.zenlafen.web.sdk.webkit.WebChromeClient
import com.zenlafen.web.sdk.webkit.WebView
import com.lorvodex.xywebview.IXYWebView
import com.lorvodex.xywebview.WebInterfaceConfig
import com.lorvodex.xywebview.client.IXYWebViewChromeClient
import com.lorvodex.xywebview.client.adapt

/**
 * chromeClient receives every forwarded callback, and webView is the wrapper sent in place of the
 * engine view while the smooth-interface flag is on.
 */
class XYRedCoreWebChromeClient(
    private val chromeClient: IXYWebViewChromeClient,
    private val webView: IXYWebView
) : WebChromeClient() {

    override fun onCloseWindow(view: WebView?) {
        // The engine's base handling runs before the client is told, here and in the other
        // overrides that call super first.
        super.onCloseWindow(view)
        if (WebInterfaceConfig.enableInterfaceSmooth) {
            chromeClient.onCloseWindow(webView)
        } else {
            chromeClient.onCloseWindow(view)
        }
    }

    override fun onCreateWindow(
        webView: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean =
        if (WebInterfaceConfig.enableInterfaceSmooth)
            /**
             * The parameter named webView hides the property here, so this branch reaches the
             * wrapping view through this.
             */
            chromeClient.onCreateWindow(this.webView, isDialog, isUserGesture, resultMsg)
        else
            chromeClient.onCreateWindow(webView, isDialog, isUserGesture, resultMsg)

    override fun onHideCustomView() {
        super.onHideCustomView()
        chromeClient.onHideCustomView()
    }

    override fun onJsAlert(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean =
        if (WebInterfaceConfig.enableInterfaceSmooth)
            /**
             * A null JsResult stays null after the safe call, so the client must cope with a
             * missing result. Its Boolean return tells the engine whether the alert was handled.
             */
            chromeClient.onJsAlert(webView, url, message, result?.adapt())
        else
            chromeClient.onJsAlert(view, url, message, result?.adapt())

    override fun onJsConfirm(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean =
        if (WebInterfaceConfig.enableInterfaceSmooth)
            chromeClient.onJsConfirm(webView, url, message, result?.adapt())
        else
            chromeClient.onJsConfirm(view, url, message, result?.adapt())

    override fun onJsPrompt(
        view: WebView?,
        url: String,
        message: String,
        defaultValue: String,
        jsResult: JsPromptResult?
    ): Boolean =
        if (WebInterfaceConfig.enableInterfaceSmooth)
            /**
             * In this override url, message and defaultValue are non-null, unlike the nullable url
             * and message of onJsAlert and onJsConfirm.
             */
            chromeClient.onJsPrompt(webView, url, message, defaultValue, jsResult?.adapt())
        else
            chromeClient.onJsPrompt(view, url, message, defaultValue, jsResult?.adapt())

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        if (WebInterfaceConfig.enableInterfaceSmooth)
            chromeClient.onProgressChanged(webView, newProgress)
        else
            chromeClient.onProgressChanged(view, newProgress)
    }

    override fun onReceivedTitle(view: WebView, title: String?) {
        // Unlike onProgressChanged, this override does not call super before forwarding the title.
        if (WebInterfaceConfig.enableInterfaceSmooth)
            chromeClient.onReceivedTitle(webView, title)
        else
            chromeClient.onReceivedTitle(view, title)
    }

    override fun onShowCustomView(view: View?, callBack: CustomViewCallback) {
        super.onShowCustomView(view, callBack)
        // This callback carries a plain View rather than a WebView, so it is forwarded as is
        // whatever the flag says, and only the callback is adapted.
        chromeClient.onShowCustomView(view, callBack.adapt())
    }

    override fun onShowFileChooser(
        view: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams?
    ): Boolean =
        if (WebInterfaceConfig.enableInterfaceSmooth)
            /**
             * filePathCallback is non-null and always adapted, while a null fileChooserParams is
             * passed on as null.
             */
            chromeClient.onShowFileChooser(webView, filePathCallback.adapt(), fileChooserParams?.adapt())
        else
            chromeClient.onShowFileChooser(view, filePathCallback.adapt(), fileChooserParams?.adapt())

    /**
     * The poster comes straight from the client, and a null return is handed back to the engine as
     * is.
     */
    override fun getDefaultVideoPoster(): Bitmap? = chromeClient.getDefaultVideoPoster()

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean =
        chromeClient.onConsoleMessage(consoleMessage?.adapt())

    override fun onGeolocationPermissionsHidePrompt() {
        chromeClient.onGeolocationPermissionsHidePrompt()
    }

    override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: GeolocationPermissions.Callback?
    ) {
        // The geolocation and permission callbacks carry no view, so they bypass the flag and only
        // convert their callback or request.
        chromeClient.onGeolocationPermissionsShowPrompt(origin, callback?.adapt())
    }

    override fun onPermissionRequest(request: PermissionRequest?) {
        chromeClient.onPermissionRequest(request?.adapt())
    }
}
