/*
 * Adapts the system WebChromeClient to the library's chrome client.
 * WebInterfaceConfig.enableInterfaceSmooth is read again on every view-carrying callback, so
 * changing it takes effect on the next callback without rebuilding this adapter. JS dialog
 * results, geolocation callbacks and permission requests are converted with adapt() before
 * forwarding, and a null one stays null. Only some callbacks run the base implementation first,
 * and for every callback that returns a value, that value comes wholly from the wrapped client.
 */
package com.lorvodex.xywebview.origin

import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.lorvodex.xywebview.IXYWebView
import com.lorvodex.xywebview.WebInterfaceConfig
import com.lorvodex.xywebview.client.IXYWebViewChromeClient
import com.lorvodex.xywebview.client.adapt

/**
 * Forwards system WebChromeClient callbacks to an [IXYWebViewChromeClient].
 * When interface smoothing is enabled, the wrapping [IXYWebView] is passed instead of the raw WebView.
 */
class XYOriginWebChromeClient(
        private val chromeClient: IXYWebViewChromeClient,
        private val webview: IXYWebView
) : WebChromeClient() {

    override fun onCloseWindow(view: WebView?) {
        // The base implementation runs before forwarding here, as in onHideCustomView and
        // onProgressChanged; the other callbacks skip super.
        super.onCloseWindow(view)
        if (WebInterfaceConfig.enableInterfaceSmooth) {
            chromeClient.onCloseWindow(webview)
        } else {
            chromeClient.onCloseWindow(view)
        }
    }

    /**
     * super is not called, so the wrapped client alone decides whether a new window opens and is
     * responsible for resultMsg if it returns true.
     */
    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        return if (WebInterfaceConfig.enableInterfaceSmooth) {
            chromeClient.onCreateWindow(webview, isDialog, isUserGesture, resultMsg)
        } else {
            chromeClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
        }
    }

    override fun onHideCustomView() {
        super.onHideCustomView()
        chromeClient.onHideCustomView()
    }

    /**
     * adapt() wraps the system JsResult so the client sees the library's type; the boolean
     * returned tells WebView whether the client handled the dialog.
     */
    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        return if (WebInterfaceConfig.enableInterfaceSmooth) {
            chromeClient.onJsAlert(webview, url, message, result?.adapt())
        } else {
            chromeClient.onJsAlert(view, url, message, result?.adapt())
        }
    }

    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        return if (WebInterfaceConfig.enableInterfaceSmooth) {
            chromeClient.onJsConfirm(webview, url, message, result?.adapt())
        } else {
            chromeClient.onJsConfirm(view, url, message, result?.adapt())
        }
    }

    /**
     * The prompt default value passes through unchanged; only the view and the result object are
     * swapped or wrapped.
     */
    override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
        return if (WebInterfaceConfig.enableInterfaceSmooth) {
            chromeClient.onJsPrompt(webview, url, message, defaultValue, result?.adapt())
        } else {
            chromeClient.onJsPrompt(view, url, message, defaultValue, result?.adapt())
        }
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        if (WebInterfaceConfig.enableInterfaceSmooth) {
            chromeClient.onProgressChanged(webview, newProgress)
        } else {
            chromeClient.onProgressChanged(view, newProgress)
        }
    }

    /**
     * Unlike onProgressChanged, the base implementation is not called before forwarding the title.
     */
    override fun onReceivedTitle(view: WebView, title: String?) {
        if (WebInterfaceConfig.enableInterfaceSmooth) {
            chromeClient.onReceivedTitle(webview, title)
        } else {
            chromeClient.onReceivedTitle(view, title)
        }
    }

    /**
     * The file path callback and chooser params go through unwrapped in both branches; only the
     * view argument depends on the flag.
     */
    override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams?): Boolean {
        return if (WebInterfaceConfig.enableInterfaceSmooth) {
            chromeClient.onShowFileChooser(webview, filePathCallback, fileChooserParams)
        } else {
            chromeClient.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        }
    }

    /**
     * The callbacks from here on carry no WebView, so they forward the same way whatever the
     * smoothing flag says.
     */
    override fun getDefaultVideoPoster(): Bitmap? = chromeClient.getDefaultVideoPoster()

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?)= chromeClient.onConsoleMessage(consoleMessage)

    override fun onGeolocationPermissionsHidePrompt() = chromeClient.onGeolocationPermissionsHidePrompt()

    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) = chromeClient.onGeolocationPermissionsShowPrompt(origin, callback?.adapt())

    override fun onPermissionRequest(request: PermissionRequest?) = chromeClient.onPermissionRequest(request?.adapt())

    /**
     * The custom view callback is passed through as the system type, unlike the geolocation and
     * permission objects above.
     */
    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) = chromeClient.onShowCustomView(view, callback)
}
