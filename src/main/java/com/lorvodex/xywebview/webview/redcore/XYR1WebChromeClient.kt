/*
 * Bridges a web engine's chrome callbacks to a hosting screen. Progress, titles, permission
 * prompts, geolocation prompts and window closing are passed to the IXYWebActView, while file
 * chooser requests and their activity results go through the IXYWebViewFileChooser. Every override
 * first asks PatchProxy using its own number; when the returned proxy reports isSupported, its
 * result is returned, or the void method stops, and the body below is skipped. A pending
 * PermissionRequest is kept in a field so that the lazily built permission proxy can later read
 * its resources and grant or deny it. New windows get a throwaway WebView whose first navigation
 * is routed elsewhere, and full-screen custom views are laid into webview_contain.
 */
package com.lorvodex.xywebview.webview.redcore

import android.content.Context
import android.content.Intent
import android.content.MutableContextWrapper
import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.lorvodex.robust.PatchProxy
import com.lorvodex.spi.service.getService
import com.lorvodex.xywebview.RouterProxy
import com.lorvodex.xywebview.client.XYWebViewChromeClient
import com.lorvodex.xywebview.client.adapt
import com.lorvodex.xywebview.interfaces.IXYWebActView
import com.lorvodex.xywebview.interfaces.IXYWebPermissionRequestProxy
import com.lorvodex.xywebview.interfaces.IXYWebViewFileChooser
import com.lorvodex.xywebview.interfaces.IXYWebViewTrack
import com.lorvodex.xywebview.interfaces.toNativePermission
import com.lorvodex.xywebview.interfaces.toWebPermission
import com.lorvodex.xywebview.webview.core.WebViewCoreLog
import com.zenlafen.web.sdk.webkit.GeolocationPermissions
import com.zenlafen.web.sdk.webkit.PermissionRequest
import com.zenlafen.web.sdk.webkit.ValueCallback
import com.zenlafen.web.sdk.webkit.WebChromeClient
import com.zenlafen.web.sdk.webkit.WebView
import com.zenlafen.web.sdk.webkit.WebViewClient

/**
 * xywebview holds the full-screen view currently shown and acts as the busy flag for
 * onShowCustomView; webview_contain is the container that receives that view.
 */
open class XYR1WebChromeClient(
    private val ixyWebActView: IXYWebActView?,
    private var xywebview: View?,
    private var webview_contain: LinearLayout?,
    private val webViewFileChooser: IXYWebViewFileChooser
) : WebChromeClient(), XYWebViewChromeClient {

    /**
     * Match-parent in both directions, so a custom view added with these params fills
     * webview_contain.
     */
    val COVER_SCREEN_PARAMS = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )

    /**
     * Only the latest request is kept: a second onPermissionRequest replaces the first before it
     * is answered, and the proxy then acts on the newer one.
     */
    private var r1PermissionRequest: PermissionRequest? = null
    /**
     * Set from outside; while it is null, onReceivedTitle reports nothing to it.
     */
    var track: IXYWebViewTrack? = null

    override fun getDefaultVideoPoster(): Bitmap? {
        val proxy = PatchProxy.proxy0Para(this, XYR1WebChromeClient::class.java, 35521)
        if (proxy.isSupported) {
            return proxy.result as Bitmap?
        }
        // When the engine gives no poster, a 100 by 100 ARGB_8888 bitmap erased to color 0, which
        // is fully transparent, is returned instead, so no visible default poster appears.
        var defaultVideoPoster = super.getDefaultVideoPoster()
        if (defaultVideoPoster == null) {
            defaultVideoPoster = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
            defaultVideoPoster.eraseColor(0)
        }
        return defaultVideoPoster
    }

    override fun onCloseWindow(webView: WebView?) {
        if (PatchProxy.proxyVoid1Para(webView, this, XYR1WebChromeClient::class.java, 35517)) {
            return
        }
        super.onCloseWindow(webView)
        // Closing a window finishes the whole hosting activity, not just the WebView.
        ixyWebActView?.getActivity()?.finish()
    }

    override fun onCreateWindow(
        webView: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        val proxy = PatchProxy.proxy4Para(
            webView,
            isDialog,
            isUserGesture,
            resultMsg,
            this,
            XYR1WebChromeClient::class.java,
            35516
        )
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }

        // The file chooser is told first, whether or not a new window is actually created below.
        webViewFileChooser.onCreateWindow()

        if (resultMsg != null) {
            // A MutableContextWrapper is unwrapped to its base context, so the new WebView and the
            // later route call get the underlying context instead of the wrapper.
            val realContext = webView.context
                .let {
                    if (it is MutableContextWrapper) {
                        it.baseContext
                    } else {
                        it
                    }
                }
            val view = WebView(realContext)
            val webviewTransport: Any? = resultMsg.obj
            // Only a WebViewTransport in resultMsg.obj receives the new WebView; any other obj, or
            // a null message, falls through to super.
            if (webviewTransport is WebView.WebViewTransport) {
                // The new window's first navigation goes to the router; the temporary WebView is then discarded.
                view.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(
                        webview: WebView,
                        url: String
                    ): Boolean {
                        val proxy = PatchProxy.proxy2Para(webview, url, this, javaClass, 35437)
                        if (proxy.isSupported) {
                            return proxy.result as Boolean
                        }
                        // If no RouterProxy service is found, the URL goes nowhere, but the
                        // temporary view is still destroyed and the load is still blocked by
                        // returning true.
                        RouterProxy::class.getService()?.route(url, realContext)
                        view.destroy()
                        return true
                    }
                }
                // Handing the view back through the transport and sending the message is what
                // attaches the new window; returning true reports that a window was created.
                webviewTransport.webView = view
                resultMsg.sendToTarget()
                return true
            }
        }

        return super.onCreateWindow(webView, isDialog, isUserGesture, resultMsg)
    }

    override fun onPermissionRequest(permissionRequest: PermissionRequest?) {
        if (PatchProxy.proxyVoid1Para(permissionRequest, this, XYR1WebChromeClient::class.java, 35524)) {
            return
        }
        // The request is stored before the host is called, because the proxy's methods read this
        // field when the host uses them.
        this.r1PermissionRequest = permissionRequest
        ixyWebActView?.onPermissionRequest(webPermissionRequestProxy)
    }

    open override fun onProgressChanged(view: WebView, newProgress: Int) {
        if (PatchProxy.proxyVoid2Para(view, newProgress, this, XYR1WebChromeClient::class.java, 35507)) {
            return
        }
        super.onProgressChanged(view, newProgress)
        ixyWebActView?.progressChange(newProgress)
    }

    open override fun onReceivedTitle(view: WebView, title: String?) {
        if (PatchProxy.proxyVoid2Para(view, title, this, XYR1WebChromeClient::class.java, 35505)) {
            return
        }
        super.onReceivedTitle(view, title)
        // A null title becomes the empty string, so both listeners always receive a non-null
        // value.
        val _title = title ?: ""
        ixyWebActView?.changeTitleIfNeed(_title)
        track?.firstReceivedTitle(_title, view)
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        if (PatchProxy.proxyVoid2Para(view, callback, this, XYR1WebChromeClient::class.java, 35520)) {
            return
        }
        super.onShowCustomView(view, callback)
        // Only one custom view is shown at a time: if one is already held, the new request is
        // declined at once through onCustomViewHidden and nothing is added.
        if (xywebview != null) {
            callback?.onCustomViewHidden()
            return
        }
        webview_contain?.addView(view, COVER_SCREEN_PARAMS)
        xywebview = view
        xywebview?.visibility = View.VISIBLE
        webview_contain?.visibility = View.VISIBLE
        // bringToFront places the container above its siblings, so the full-screen view covers the
        // page.
        webview_contain?.bringToFront()
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        val proxy = PatchProxy.proxy3Para(webView, filePathCallback, fileChooserParams, this, XYR1WebChromeClient::class.java, 35509)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }

        WebViewCoreLog.d("file chooser params：" + fileChooserParams)
        // afterLollipop returns true unless patched, so both flags usually come straight from the
        // params: capture enabled sets cropChoose, and mode 1 (open multiple) sets mulChoose. With
        // null params both are false, for example mode null becomes 0, which means single
        // selection.
        val cropChoose = if (afterLollipop()) fileChooserParams?.isCaptureEnabled ?: false else false
        val mulChoose = if (afterLollipop()) (fileChooserParams?.mode
            ?: 0) == 1 else false
        // Returns true only when an activity exists to launch the chooser; otherwise false is
        // returned and this method never invokes filePathCallback.
        ixyWebActView?.getActivity()?.let {
            webViewFileChooser.startFileChooser(
                it,
                filePathCallback,
                null,
                cropChoose,
                mulChoose,
                fileChooserParams?.acceptTypes
            )
            return true
        }
        return false
    }

    /**
     * Older single-Uri entry point. It passes uploadFile in the second callback slot and turns off
     * capture, multi-select and accept types, so acceptType and capture are ignored; with no
     * activity nothing happens.
     */
    override fun openFileChooser(uploadFile: ValueCallback<Uri>, acceptType: String, capture: String) {
        if (PatchProxy.proxyVoid3Para(uploadFile, acceptType, capture, this, XYR1WebChromeClient::class.java, 35508)) {
            return
        }
        ixyWebActView?.getActivity()?.let {
            webViewFileChooser.startFileChooser(
                it,
                null,
                uploadFile,
                needCapture = false,
                needMultiSelect = false,
                acceptTypes = null
            )
        }
    }

    override fun onShowCustomView(
        view: View?,
        requestedOrientation: Int,
        callback: CustomViewCallback?
    ) {
        if (PatchProxy.proxyVoid3Para(view, requestedOrientation, callback, this, XYR1WebChromeClient::class.java, 35522)) {
            return
        }
        super.onShowCustomView(view, requestedOrientation, callback)
    }

    private fun afterLollipop(): Boolean {
        val proxy = PatchProxy.proxy0Para(this, XYR1WebChromeClient::class.java, 35515)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        return true
    }

    /**
     * Built once on first use and reused for every request. It reads r1PermissionRequest at call
     * time instead of capturing it, so it always acts on the latest stored request.
     */
    private val webPermissionRequestProxy: IXYWebPermissionRequestProxy by lazy {
        val proxy = PatchProxy.proxy0Para(this, XYR1WebChromeClient::class.java, 35465)
        if (proxy.isSupported) {
            return@lazy proxy.result as IXYWebPermissionRequestProxy
        }
        return@lazy object : IXYWebPermissionRequestProxy {
            override fun getNativeRequestPermissions(): Array<String>? {
                val proxy = PatchProxy.proxy0Para(this, javaClass, 35444)
                if (proxy.isSupported) {
                    return proxy.result as Array<String>?
                }

                // Each web resource is mapped to a native permission name, and nulls and blank
                // names are dropped; the result is null when no request is stored.
                return r1PermissionRequest?.resources?.mapNotNull {
                    it.toNativePermission()
                }?.filter { o -> !o.isNullOrBlank() }?.toTypedArray()
            }

            override fun onPermissionRequestResult(granted: Array<String>?) {
                if (PatchProxy.proxyVoid1Para(granted, this, javaClass, 35447)) {
                    return
                }

                // A null or empty grant list denies the whole request. Otherwise the names are
                // mapped back to web resources and empty results are dropped, so if every name
                // maps to empty, grant receives an empty array.
                if (granted.isNullOrEmpty()) {
                    r1PermissionRequest?.deny()
                } else {
                    r1PermissionRequest?.grant(
                        granted.map { s ->
                            s.toWebPermission()
                        }.filter { s -> !s.isNullOrEmpty() }
                            .toTypedArray()
                    )
                }
            }
        }
    }

    override fun onActivityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?) {
        if (PatchProxy.proxyVoid4Para(context, requestCode, resultCode, data, this, XYR1WebChromeClient::class.java, 35514)) {
            return
        }

        // Every activity result reaching this client, whatever its requestCode, is passed on to
        // the file chooser.
        webViewFileChooser.endFileChooser(context, requestCode, resultCode, data)
    }

    override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: GeolocationPermissions.Callback?
    ) {
        if (PatchProxy.proxyVoid2Para(origin, callback, this, XYR1WebChromeClient::class.java, 35526)) {
            return
        }
        // The engine's callback is adapted to the host's callback type; a null callback stays
        // null.
        ixyWebActView?.onGeolocationPermissionsShowPrompt(origin, callback?.adapt())
    }

    override fun onHideCustomView() {
        if (PatchProxy.proxyVoid0Para(this, XYR1WebChromeClient::class.java, 35523)) {
            return
        }
        super.onHideCustomView()
    }

    companion object {
        private const val FILE_CHOOSER_RESULT_CODE = 109
    }
}
