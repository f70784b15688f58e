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

interface IXYWebViewChromeClient {
    fun onProgressChanged(view: IXYWebView?, newProgress: Int) {}
    fun onReceivedTitle(view: IXYWebView?, title: String?) {}
    fun onReceivedIcon(view: IXYWebView?, icon: Bitmap?) {}

    fun onGeolocationPermissionsShowPrompt(origin: String?, callback: XYLocationPermissionCallback?) {}
    fun onGeolocationPermissionsHidePrompt() {}

    //javascript 弹框
    fun onJsAlert(view: IXYWebView?, url: String?, message: String?, result: XYJsResult?): Boolean {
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
        return false
    }

    fun onShowFileChooser(
        webView: IXYWebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        return false
    }

    //全屏播放视频：onShowCustomView/onHideCustomView
    fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {}
    fun onHideCustomView() {}

    fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        return false
    }

    fun getDefaultVideoPoster(): Bitmap? {
        return null
    }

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

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    open fun onPermissionRequest(request: XYPermissionRequest?) {
        request?.grant(request?.resources)
    }


    /**
     * Rewrite followings exactly same with WebChromeClient attributes
     */
    fun onProgressChanged(view: View?, newProgress: Int) {}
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
