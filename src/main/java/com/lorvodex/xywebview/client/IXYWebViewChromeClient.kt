/*
 * Defines chrome-client callbacks for a web view abstraction, each with a default that does
 * nothing, returns false or null, or denies, so an implementer overrides only the events it needs.
 * The rest of the file holds adapt() extensions that wrap either platform android.webkit objects
 * or the Xhs-aliased SDK objects. The shared XY result, permission and geolocation types let one
 * implementation answer both kinds of engine. Xhs file chooser params, value callbacks,
 * custom-view callbacks and console messages are turned into their platform types so the same
 * interface signatures accept them. Every wrapper is stateless and forwards each call straight to
 * the object it holds.
 */
package com.lorvodex.xywebview.client

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Message
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

import androidx.annotation.RequiresApi

import com.lorvodex.xywebview.IXYWebView
import com.lorvodex.xywebview.entities.XYJsPromptResult
import com.lorvodex.xywebview.entities.XYJsResult
import com.lorvodex.xywebview.entities.XYLocationPermissionCallback
import com.lorvodex.xywebview.entities.XYPermissionRequest
import android.content.Intent
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import com.zenlafen.web.sdk.webkit.ConsoleMessage as XhsConsoleMessage
import com.zenlafen.web.sdk.webkit.GeolocationPermissions as XhsGeolocationPermissions
import com.zenlafen.web.sdk.webkit.JsPromptResult as XhsJsPromptResult
import com.zenlafen.web.sdk.webkit.JsResult as XhsJsResult
import com.zenlafen.web.sdk.webkit.PermissionRequest as XhsPermissionRequest
import com.zenlafen.web.sdk.webkit.ValueCallback as XhsValueCallback
import com.zenlafen.web.sdk.webkit.WebChromeClient as XhsWebChromeClient

/**
 * Each member has a body, so implementing this interface needs no overrides at all.
 */
interface IXYWebViewChromeClient {
    fun onProgressChanged(view: IXYWebView?, newProgress: Int) {}
    fun onReceivedTitle(view: IXYWebView?, title: String?) {}
    fun onReceivedIcon(view: IXYWebView?, icon: Bitmap?) {}

    /**
     * The default never invokes callback, so the origin gets no answer; an override grants or
     * refuses by calling callback.invoke(origin, allow, retain).
     */
    fun onGeolocationPermissionsShowPrompt(origin: String?, callback: XYLocationPermissionCallback?) {}
    fun onGeolocationPermissionsHidePrompt() {}

    //javascript 弹框
    fun onJsAlert(view: IXYWebView?, url: String?, message: String?, result: XYJsResult?): Boolean {
        // false is the "not handled" answer, as in WebChromeClient.onJsAlert; an override
        // returning true takes over result and is expected to resolve it with confirm() or
        // cancel().
        return false
    }

    fun onJsConfirm(
        view: IXYWebView?,
        url: String?,
        message: String?,
        result: XYJsResult?
    ): Boolean {
        return false
    }

    fun onJsPrompt(
        view: IXYWebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: XYJsPromptResult?
    ): Boolean {
        // An override that returns true answers the prompt with result.confirm(text),
        // result.confirm() or result.cancel().
        return false
    }

    fun onShowFileChooser(
        webView: IXYWebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        // filePathCallback and fileChooserParams use platform types even for the Xhs engine;
        // XhsValueCallback.adapt() and XhsWebChromeClient.FileChooserParams.adapt() below produce
        // those types.
        return false
    }

    //全屏播放视频：onShowCustomView/onHideCustomView
    fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {}
    /**
     * Pairs with onShowCustomView; an Xhs CustomViewCallback becomes the platform type through its
     * adapt() below.
     */
    fun onHideCustomView() {}

    /**
     * Takes a platform ConsoleMessage; XhsConsoleMessage.adapt() builds one from an Xhs message.
     */
    fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        return false
    }

    /**
     * null means no custom poster image is supplied.
     */
    fun getDefaultVideoPoster(): Bitmap? {
        return null
    }

    /**
     * resultMsg carries the new window back to the engine; returning false declines to open one.
     */
    @Deprecated("")
    fun onCreateWindow(
        view: IXYWebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        return false
    }

    fun onCloseWindow(window: IXYWebView?) {}
    fun onRequestFocus(view: IXYWebView?) {}
    fun onReceivedTouchIconUrl(
        view: IXYWebView?,
        url: String?,
        preComposed: Boolean
    ): Boolean {
        return false
    }

    /**
     * PermissionRequest only exists from API 21, hence the annotation; by default every request is
     * denied, and a null request is skipped by the safe call.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    open fun onPermissionRequest(request: XYPermissionRequest?) {
        request?.deny()
    }


    /**
     * Rewrite followings exactly same with WebChromeClient attributes
     */
    fun onProgressChanged(view: View?, newProgress: Int) {}
    /**
     * This second group mirrors WebChromeClient by taking a plain View instead of IXYWebView. The
     * compiler picks between the two overloads by the static type of the view argument, and both
     * groups keep the same defaults.
     */
    fun onReceivedTitle(view: View?, title: String?) {}
    fun onReceivedIcon(view: View?, icon: Bitmap?) {}
    fun onRequestFocus(view: View?) {}

    @Deprecated("")
    fun onCreateWindow(
        view: View?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        return false
    }

    fun onCloseWindow(window: View?) {}
    fun onJsAlert(view: View?, url: String?, message: String?, result: XYJsResult?): Boolean {
        return false
    }

    fun onJsConfirm(
        view: View?,
        url: String?,
        message: String?,
        result: XYJsResult?
    ): Boolean {
        return false
    }

    fun onJsPrompt(
        view: View?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: XYJsPromptResult?
    ): Boolean {
        return false
    }

    fun onReceivedTouchIconUrl(view: View?, url: String?, preComposed: Boolean): Boolean {
        return false
    }

    fun onShowFileChooser(
        webView: View,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        return false
    }


}

/**
 * Wraps a platform JsPromptResult so it can be passed where XYJsPromptResult is expected; each
 * method forwards unchanged.
 */
private class AdaptJsPromptResult(private val xyJsPromptResult: JsPromptResult) : XYJsPromptResult {

    override fun cancel() {
        xyJsPromptResult.cancel()
    }

    override fun confirm(result: String?) {
        xyJsPromptResult.confirm(result)
    }

    override fun confirm() {
        xyJsPromptResult.confirm()
    }
}

/**
 * Each call allocates a new wrapper; two wrappers of one result share that result, so resolving
 * through either resolves it.
 */
fun JsPromptResult.adapt(): XYJsPromptResult {
    return AdaptJsPromptResult(this)
}

/**
 * Same forwarding as the platform version, over the Xhs prompt result.
 */
private class AdaptXhsJsPromptResult(private val xyJsPromptResult: XhsJsPromptResult) :
    XYJsPromptResult {

    override fun cancel() {
        xyJsPromptResult.cancel()
    }

    override fun confirm(result: String?) {
        xyJsPromptResult.confirm(result)
    }

    override fun confirm() {
        xyJsPromptResult.confirm()
    }
}

fun XhsJsPromptResult.adapt(): XYJsPromptResult {
    return AdaptXhsJsPromptResult(this)
}

/**
 * Subclasses the platform abstract FileChooserParams so Xhs params fit the onShowFileChooser
 * signatures. Every getter reads the wrapped object on each call, so nothing is cached.
 */
private class AdaptFileChooserParams(private val xyFileChooserParams: XhsWebChromeClient.FileChooserParams) :
    WebChromeClient.FileChooserParams() {
    override fun getMode(): Int {
        return xyFileChooserParams.mode
    }

    override fun getAcceptTypes(): Array<String> {
        return xyFileChooserParams.acceptTypes
    }

    override fun getTitle(): CharSequence? {
        return xyFileChooserParams.title
    }

    override fun getFilenameHint(): String? {
        return xyFileChooserParams.filenameHint
    }

    override fun isCaptureEnabled(): Boolean {
        return xyFileChooserParams.isCaptureEnabled
    }

    /**
     * The wrapped object builds the intent, which may be null.
     */
    override fun createIntent(): Intent? {
        return xyFileChooserParams.createIntent()
    }
}

fun XhsWebChromeClient.FileChooserParams.adapt(): WebChromeClient.FileChooserParams {
    return AdaptFileChooserParams(this)
}

fun XhsValueCallback<Array<Uri>>.adapt(): ValueCallback<Array<Uri>> {
    // The lambda captures the receiver; a value delivered to the returned platform callback goes
    // straight to the Xhs callback's onReceiveValue.
    return ValueCallback { value -> this.onReceiveValue(value) }
}

fun XhsWebChromeClient.CustomViewCallback.adapt(): WebChromeClient.CustomViewCallback {
    // Hiding through the platform callback calls onCustomViewHidden on the wrapped Xhs callback.
    return WebChromeClient.CustomViewCallback { this.onCustomViewHidden() }
}

fun XhsConsoleMessage.MessageLevel.adapt(): ConsoleMessage.MessageLevel {
    // A one-to-one mapping by name over the five levels. Because this when is an expression with
    // no else, a new Xhs level fails compilation until it is mapped.
    return when (this) {
        XhsConsoleMessage.MessageLevel.TIP -> ConsoleMessage.MessageLevel.TIP
        XhsConsoleMessage.MessageLevel.LOG -> ConsoleMessage.MessageLevel.LOG
        XhsConsoleMessage.MessageLevel.WARNING -> ConsoleMessage.MessageLevel.WARNING
        XhsConsoleMessage.MessageLevel.ERROR -> ConsoleMessage.MessageLevel.ERROR
        XhsConsoleMessage.MessageLevel.DEBUG -> ConsoleMessage.MessageLevel.DEBUG
    }
}

fun XhsConsoleMessage.adapt(): ConsoleMessage {
    return ConsoleMessage(this.message(), this.sourceId(), this.lineNumber(), this.messageLevel().adapt())
}

/**
 * Only confirm and cancel exist for alert and confirm dialogs, and both forward to the platform
 * JsResult.
 */
private class AdaptJsResult(private val xyJsResult: JsResult) : XYJsResult {
    override fun confirm() {
        xyJsResult.confirm()
    }

    override fun cancel() {
        xyJsResult.cancel()
    }
}

fun JsResult.adapt(): XYJsResult {
    return AdaptJsResult(this)
}

/**
 * Xhs counterpart of AdaptJsResult with identical forwarding.
 */
private class AdaptXhsJsResult(private val xyJsResult: XhsJsResult) : XYJsResult {
    override fun confirm() {
        xyJsResult.confirm()
    }

    override fun cancel() {
        xyJsResult.cancel()
    }
}

fun XhsJsResult.adapt(): XYJsResult {
    return AdaptXhsJsResult(this)
}

/**
 * Origin, resources, grant and deny all go straight to the platform request. grant passes the
 * resources array as given.
 */
private class AdaptPermissionRequest(private val xyPermissionRequest: PermissionRequest) :
    XYPermissionRequest {

    override fun getOrigin(): Uri? {
        return xyPermissionRequest.origin
    }

    override fun grant(resources: Array<out String>?) {
        xyPermissionRequest.grant(resources)
    }

    override fun deny() {
        xyPermissionRequest.deny()
    }

    override fun getResources(): Array<out String>? {
        return xyPermissionRequest.resources
    }
}

fun PermissionRequest.adapt(): XYPermissionRequest {
    return AdaptPermissionRequest(this)
}

/**
 * Xhs counterpart of AdaptPermissionRequest with identical forwarding.
 */
private class AdaptXhsPermissionRequest(private val xyPermissionRequest: XhsPermissionRequest) :
    XYPermissionRequest {

    override fun getOrigin(): Uri? {
        return xyPermissionRequest.origin
    }

    override fun grant(resources: Array<out String>?) {
        xyPermissionRequest.grant(resources)
    }

    override fun deny() {
        xyPermissionRequest.deny()
    }

    override fun getResources(): Array<out String>? {
        return xyPermissionRequest.resources
    }
}

fun XhsPermissionRequest.adapt(): XYPermissionRequest {
    return AdaptXhsPermissionRequest(this)
}

/**
 * Passes origin, allow and retain unchanged to the platform geolocation callback.
 */
private class AdaptGeolocationCallback(private val xyGeolocationPermissionsCallback: GeolocationPermissions.Callback) :
    XYLocationPermissionCallback {
    override fun invoke(origin: String, allow: Boolean, retain: Boolean) {
        xyGeolocationPermissionsCallback.invoke(origin, allow, retain)
    }
}

fun GeolocationPermissions.Callback.adapt(): XYLocationPermissionCallback {
    return AdaptGeolocationCallback(this)
}

/**
 * Xhs counterpart of AdaptGeolocationCallback.
 */
private class AdaptXhsGeolocationCallback(private val xyGeolocationPermissionsCallback: XhsGeolocationPermissions.Callback) :
    XYLocationPermissionCallback {
    override fun invoke(origin: String, allow: Boolean, retain: Boolean) {
        xyGeolocationPermissionsCallback.invoke(origin, allow, retain)
    }
}

fun XhsGeolocationPermissions.Callback.adapt(): XYLocationPermissionCallback {
    return AdaptXhsGeolocationCallback(this)
}
