/*
 * Forwards WebView chrome events to the IXYWebActView, the file chooser and an optional track.
 * Progress and titles go straight to the host. Permission requests are stored in
 * originPermissionRequest and answered later through a lazily built proxy that converts between
 * web and native permission names. File picks start in onShowFileChooser or openFileChooser and
 * finish only when the host forwards onActivityResult. Pop-up windows are caught by a temporary
 * WebView whose first URL goes to the router.
 */
package com.lorvodex.xywebview.origin

import android.content.Context
import android.content.Intent
import android.content.MutableContextWrapper
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Message
import android.util.Log
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.lorvodex.spi.service.getService
import com.lorvodex.xywebview.IXYWebView
import com.lorvodex.xywebview.RouterProxy
import com.lorvodex.xywebview.client.XYWebViewChromeClient
import com.lorvodex.xywebview.client.adapt
import com.lorvodex.xywebview.interfaces.IXYWebActView
import com.lorvodex.xywebview.interfaces.IXYWebPermissionRequestProxy
import com.lorvodex.xywebview.interfaces.IXYWebViewFileChooser
import com.lorvodex.xywebview.interfaces.IXYWebViewTrack
import com.lorvodex.xywebview.interfaces.toNativePermission
import com.lorvodex.xywebview.interfaces.toWebPermission

/**
 * All four constructor values may be null, and each call then skips the step that needs the
 * missing value.
 */
open class XYWebChromeClient(
    private val ixyWebActView: IXYWebActView?,
    private var xywebview: IXYWebView?,
    private val webview_contain: LinearLayout?,
    private val webViewFileChooser: IXYWebViewFileChooser?
) : WebChromeClient(),XYWebViewChromeClient {

    /**
     * Holds only the latest request, so a new onPermissionRequest replaces an unanswered earlier
     * one.
     */
    var originPermissionRequest: PermissionRequest? = null

    /**
     * -1 is MATCH_PARENT, so a custom view fills webview_contain.
     */
    val COVER_SCREEN_PARAMS = FrameLayout.LayoutParams(
        -1, -1
    )

    override fun getDefaultVideoPoster(): Bitmap? {
        var result = super.getDefaultVideoPoster()
        if (result == null) {
            // Transparent placeholder instead of the default grey play icon
            result = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            result.eraseColor(Color.TRANSPARENT);
        }
        return result
    }

    var track: IXYWebViewTrack? = null

    override fun onCloseWindow(window: WebView?) {
        super.onCloseWindow(window)
        // Closing any window finishes the whole hosting activity.
        ixyWebActView?.getActivity()?.finish()
    }

    override fun onCreateWindow(
        webView: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        webViewFileChooser?.onCreateWindow()
        val withParent = webView
        if (resultMsg != null) {
            var context = withParent.context;
            // The wrapper is unwrapped so the temporary WebView and the router get its base
            // context.
            if(context is MutableContextWrapper){
                context=context.baseContext
            }

            // Temporary WebView that only catches the new window's URL and hands it to the router
            val view = WebView(context)
            val transport = resultMsg.obj
            if (transport is WebView.WebViewTransport) {
                view.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(
                        webview: WebView,
                        url: String
                    ): Boolean {
                        // The first URL the new window loads is routed, then the temporary view is
                        // destroyed. Returning true stops that view from loading the page. If no
                        // RouterProxy service is found, the URL is dropped.
                        RouterProxy::class.getService()?.route(url, context)
                        view.destroy()
                        return true
                    }
                }
                transport.webView = view
                // Sending the message hands the view to the WebView that asked for the window.
                resultMsg.sendToTarget()
                return true
            }

        }
        return super.onCreateWindow(webView, isDialog, isUserGesture, resultMsg)
    }

    /**
     * Built once and reused; it always reads the current originPermissionRequest.
     */
    private val webPermissionRequestProxyDelegate = lazy {
        object : IXYWebPermissionRequestProxy {
            override fun getNativeRequestPermissions(): Array<String>? {
                    // Resources with no native name are dropped. For example, if two resources are
                    // requested and only one maps, the result has one element. The result is null
                    // when no request is stored.
                    return originPermissionRequest?.resources?.mapNotNull {
                        it.toNativePermission()
                    }?.filter {
                        !it.isNullOrBlank()
                    }?.toTypedArray()
                }

            override fun onPermissionRequestResult(permissions: Array<String>?) {
                // A null or empty result denies the request. Otherwise each native name is mapped
                // back to a web resource, and empty ones are dropped before granting.
                if (permissions.isNullOrEmpty()) {
                    originPermissionRequest?.deny()
                } else {
                    originPermissionRequest?.grant(permissions.map {
                        it.toWebPermission()
                    }.filter {
                        !it.isNullOrEmpty()
                    }.toTypedArray())
                }
            }

        }
    }

    override fun onPermissionRequest(request: PermissionRequest?) {
        originPermissionRequest = request
        ixyWebActView?.onPermissionRequest(webPermissionRequestProxy)
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        ixyWebActView?.progressChange(newProgress)
    }

    override fun onReceivedTitle(view: WebView, title: String?) {
        super.onReceivedTitle(view, title)
        val safeTitle = title ?: ""
        ixyWebActView?.changeTitleIfNeed(safeTitle)
        track?.firstReceivedTitle(safeTitle, view)
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        super.onShowCustomView(view, callback)
        // Only one custom view at a time. If xywebview is already set, including from the
        // constructor, the new view is dismissed at once.
        if (xywebview != null) {
            callback?.onCustomViewHidden()
            return
        }
        webview_contain?.addView(view, COVER_SCREEN_PARAMS)
        // xywebview is kept only when the view implements IXYWebView, so a plain view leaves it
        // null and does not block later custom views.
        xywebview = view as? IXYWebView
        xywebview?.setVisibility(View.GONE)
        webview_contain?.visibility = View.VISIBLE
        webview_contain?.bringToFront()

    }

    override fun onShowCustomView(
        view: View?, requestedOrientation: Int,
        callback: CustomViewCallback?
    ) {
        super.onShowCustomView(view, requestedOrientation, callback)
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams?
    ): Boolean {
        Log.d("UPFILE", "file chooser params：" + fileChooserParams)
        // afterLollipop always returns true. acceptTypes therefore holds the capture flag, and a
        // null params value gives false for both flags.
        val acceptTypes = afterLollipop() && fileChooserParams?.isCaptureEnabled ?: false
        val isMulti = afterLollipop() && fileChooserParams?.mode == FileChooserParams.MODE_OPEN_MULTIPLE
        // Returns true only when both an activity and webViewFileChooser exist.
        ixyWebActView?.getActivity()?.takeIf { webViewFileChooser != null }?.apply {
            webViewFileChooser?.startFileChooser(
                this, filePathCallback, null,
                acceptTypes, isMulti, fileChooserParams?.acceptTypes
            )
            return true
        }
        return false
    }

    override fun openFileChooser(
        uploadFile: ValueCallback<Uri>,
        acceptType: String,
        capture: String
    ) {
        ixyWebActView?.getActivity()?.apply {
            // No capture, no multi-select and no accept types are passed; the given acceptType and
            // capture strings are ignored.
            webViewFileChooser?.startFileChooser(this, null, uploadFile, false, false, null)
        }
    }

    private fun afterLollipop(): Boolean {
        return true
    }

    private val webPermissionRequestProxy: IXYWebPermissionRequestProxy
        get() {
            return webPermissionRequestProxyDelegate.value
        }

    override fun onActivityResult(context:Context,requestCode: Int, resultCode: Int, intent: Intent?) {
        // The host must call this with the activity result to deliver the picked files.
        webViewFileChooser?.endFileChooser(context,requestCode, resultCode, intent)
    }

    override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: GeolocationPermissions.Callback?
    ) {
        ixyWebActView?.onGeolocationPermissionsShowPrompt(origin,callback?.adapt())
    }



    override fun onHideCustomView() {
        super.onHideCustomView()
    }
}
