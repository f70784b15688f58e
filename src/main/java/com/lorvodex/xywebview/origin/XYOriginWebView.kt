/*
 * Wraps a platform web view (the scrolling subclass held in one field) in a container that
 * implements IXYWebView, and forwards navigation, settings, JavaScript and lifecycle calls to it.
 * The inner view is created when the field initializes and configured by every constructor through
 * preloadWebView, but it only becomes a child once initWebView runs. JavaScript calls are built by
 * string concatenation and go through one private helper that posts them to the view. After
 * destroyView the field is null, so every forwarding call does nothing or returns its fallback (0,
 * false, null or an empty string).
 */
package com.lorvodex.xywebview.origin

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import com.lorvodex.xywebview.IXYWebView
import com.lorvodex.xywebview.client.IXYWebViewChromeClient
import com.lorvodex.xywebview.client.IXYWebViewClient
import com.lorvodex.xywebview.client.IXYWebViewRenderProcessClient
import com.lorvodex.xywebview.entities.HideScrollbarMode
import com.lorvodex.xywebview.entities.XYHitTestResult
import com.lorvodex.xywebview.entities.XYWebBackForwardList
import com.lorvodex.xywebview.entities.XYWebSettings
import com.lorvodex.xywebview.entities.adapt
import com.lorvodex.xywebview.interfaces.IXYWebActView
import com.lorvodex.xywebview.interfaces.IXYWebViewBridge
import com.lorvodex.xywebview.interfaces.IXYWebViewFileChooser
import com.lorvodex.xywebview.interfaces.IXYWebViewTrack
import com.lorvodex.xywebview.scroll.OriginScrollWebView
import com.lorvodex.xywebview.scroll.XYWebViewHeightArg
import com.lorvodex.xywebview.scroll.XYWebViewScrollListener
import com.lorvodex.xywebview.webview.core.WebViewCoreLog
import java.util.concurrent.Executor

class XYOriginWebView : IXYWebView {
    /**
     * Kotlin runs this initializer after the superclass constructor and before each constructor
     * body, so preloadWebView always sees a non-null view here. Only destroyView sets it back to
     * null, and nothing creates a new one afterwards.
     */
    private var webview: OriginScrollWebView? = OriginScrollWebView(context)

    constructor(context: Context)
            : super(context) {
        preloadWebView()
    }

    constructor(context: Context, attrs: AttributeSet)
            : super(context, attrs) {
        preloadWebView()

    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        preloadWebView()
    }

    /**
     * Called from all three constructors. It gives the container and the inner view match-parent
     * layout, a white background, pinch zoom without on-screen controls, storage, a wide viewport,
     * multi-window support and JavaScript. setExternalConfig can later turn some of these off.
     */
    private fun preloadWebView() {
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setLayoutParams(layoutParams)
        setBackgroundColor(Color.WHITE)
        webview?.settings?.setBuiltInZoomControls(true)
        webview?.settings?.setDisplayZoomControls(false)
        webview?.settings?.setPluginState(WebSettings.PluginState.ON)
        // Three named interfaces are removed here, before any bridge can be registered through
        // addBridge or addJavascriptInterface.
        webview?.removeJavascriptInterface("searchBoxJavaBridge_")
        webview?.removeJavascriptInterface("accessibility")
        webview?.removeJavascriptInterface("accessibilityTraversal")
        webview?.settings?.setAppCacheEnabled(true)
        webview?.settings?.setDatabaseEnabled(true)
        webview?.settings?.setDomStorageEnabled(true)
        webview?.settings?.setUseWideViewPort(true)
        webview?.settings?.setSupportMultipleWindows(true)
        webview?.settings?.setJavaScriptCanOpenWindowsAutomatically(true)
        requestFocusFromTouch()
        requestFocus()
        // Compatibility mode lets some insecure subresources load on secure pages, and
        // updateWebSettings can override it.
        webview?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        enableJavaScript()
        // This is a static WebView call, so it changes drawing for every WebView in the process,
        // not just this one.
        WebView.enableSlowWholeDocumentDraw()
        // The same LayoutParams instance is shared by the container and the inner view.
        webview?.layoutParams = layoutParams
    }

    /**
     * The script is posted to the view's message queue, so it runs later on the view's thread and
     * the caller never waits. Null or empty scripts are dropped inside the posted block. If
     * evaluateJavascript throws, the same string goes to loadUrl through runJs, and the callback
     * is never called on that path.
     */
    private fun evaluateJavascript(js: String?, webview: WebView, callback: ((String) -> Unit)? = null) {
        webview.post {
            if (js == null) {
                return@post
            }
            if (TextUtils.isEmpty(js)) {
                return@post
            }
            try {
                // A null Kotlin callback becomes a null ValueCallback, so the result is thrown
                // away instead of being wrapped.
                webview.evaluateJavascript(js, if (callback == null) null else ValueCallback<String> {
                    callback(it)
                })
            } catch (e: Exception) {
                runJs(js, webview)
            }
        }
    }

    /**
     * Fallback path: the script is loaded as a URL, and any exception is printed and swallowed.
     */
    private fun runJs(js: String?, webview: WebView) {
        if (js != null) {
            try {
                webview.loadUrl(js)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * These static helpers need no instance and act on the platform WebView classes directly.
     */
    companion object {
        fun setWebContentsDebuggingEnabled(enable: Boolean) {
            WebView.setWebContentsDebuggingEnabled(enable)
        }

        fun getDefaultUserAgent(context: Context): String {
            return WebSettings.getDefaultUserAgent(context)
        }
    }

    /**
     * The text is appended with no separator, so a leading space must be in ua. For example,
     * current "Base" plus " App/1" gives "Base App/1", but plain "App/1" gives "BaseApp/1".
     */
    override fun addUserAgentStr(ua: String) {
        val currentUA = webview?.settings?.userAgentString ?: ""
        webview?.settings?.userAgentString = currentUA + ua
    }

    /**
     * The script calls a global only if it exists and is a function. For name "cb" and params
     * "1,2" it gives if(cb && typeof cb === 'function'){cb(1,2)}. params is pasted in raw, so a
     * null params becomes the literal cb(null).
     */
    override fun callJsCallback(name: String?, params: String?) {
        if (TextUtils.isEmpty(name)) {
            return
        }
        webview?.let {
            evaluateJavascript(("if(" + name + " && typeof " + name + " === 'function'){"
                    + name + "(" + params + ")}"), it)
        }
    }

    /**
     * This goes through window and adds a "javascript:" prefix, so the loadUrl fallback can run it
     * too. For name "f" it gives javascript:if(window.f && typeof window.f ===
     * 'function'){window.f()}.
     */
    override fun callJsFunction(name: String?) {
        if (TextUtils.isEmpty(name)) {
            return
        }
        webview?.let {
            evaluateJavascript("javascript:if(window." + name + " && typeof window." + name + " === 'function'){window."
                    + name + "()}", it)
        }
    }

    override fun callJsFunctionV2(className: String?, functionName: String?) {
        // Returns when either name is empty, since the script needs both.
        if (TextUtils.isEmpty(className) || TextUtils.isEmpty(functionName)) {
            return
        }
        webview?.let {
            // The object is created as {} if it is falsy, and then the method is called only if it
            // is a function. For "A" and "b" this gives if(!A){ A = {}};if(A.b && typeof A.b ===
            // 'function'){A.b()}.
            evaluateJavascript(("if(!" + className + "){ " + "" + className + " = {}" + "};if(" + className + "."
                    + functionName + " && typeof " + className + "." + functionName + " === 'function'){" + className
                    + "." + functionName + "()}"), it)
        }
    }

    /**
     * Teardown order: hide, stop loading, detach from the parent, drop child views, clear the
     * client, destroy, then null the field. After this, isWebViewNull returns true and the other
     * methods become no-ops.
     */
    override fun destroyView() {
        webview?.visibility = View.GONE
        webview?.stopLoading()
        if (webview?.parent != null) {
            (webview?.parent as ViewGroup).removeView(webview)
        }
        webview?.removeAllViews()
        webview?.webViewClient = null
        webview?.destroy()
        webview = null
    }

    override fun disableSystemDarkMode() {
        // forceDark only exists from API 29, so older devices skip the call.
        if(Build.VERSION.SDK_INT >= 29) {
            webview?.settings?.forceDark = WebSettings.FORCE_DARK_OFF
        }
    }

    override fun evaluateJS(js: String?) {
        if (TextUtils.isEmpty(js)) {
            return
        }
        webview?.let {
            evaluateJavascript(js, it)
        }
    }

    /**
     * measure(0, 0) passes an unspecified measure spec of size 0 before sizes are read. Both
     * values fall back to 0 once the view is destroyed.
     */
    override fun getHeightArg(): XYWebViewHeightArg {
            webview?.measure(0, 0)
            return XYWebViewHeightArg(webview?.contentHeight ?: 0, webview?.height ?: 0)
        }

    /**
     * This only disables scrollbars, and none of these methods turns them back on.
     */
    override fun hideScrollbar(mode: HideScrollbarMode) {
        when (mode) {
            HideScrollbarMode.VERTICAL -> {
                webview?.isVerticalScrollBarEnabled = false
            }
            HideScrollbarMode.HORIZONTAL -> {
                webview?.isHorizontalScrollBarEnabled = false
            }
            HideScrollbarMode.BOTH -> {
                webview?.isVerticalScrollBarEnabled = false
                webview?.isHorizontalScrollBarEnabled = false
            }
        }
    }

    /**
     * The inner view is created in the field initializer but is shown only after this call adds it
     * to the container.
     */
    override fun initWebView() {
        addView(webview)
        WebViewCoreLog.d("add sys WebView to xyWebView finished")
    }

    override fun loadUrl(url: String) {
        webview?.loadUrl(url)
    }

    /**
     * The container and the inner view get the same color, so no other color shows at the edges.
     */
    override fun setBackground(color: Int) {
        setBackgroundColor(color)
        webview?.setBackgroundColor(color)
    }

    override fun setChromeClient(webChromeClient: IXYWebViewChromeClient) {
        // The caller's client is wrapped in an adapter that also gets this container, and each
        // call replaces the previous chrome client.
        webview?.webChromeClient = XYOriginWebChromeClient(webChromeClient, this)
    }

    /**
     * This overrides parts of preloadWebView: it turns off multiple windows and script-opened
     * windows, switches to single-column overview layout and pins text zoom at 100 percent.
     */
    override fun setExternalConfig() {
        webview?.settings?.setSupportMultipleWindows(false)
        webview?.settings?.setJavaScriptCanOpenWindowsAutomatically(false)
        webview?.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webview?.settings?.loadWithOverviewMode = true
        webview?.settings?.textZoom = 100
    }

    override fun setUserAgent(ua: String) {
        webview?.settings?.userAgentString = ua
    }

    override fun setWebViewClient(webViewClient: IXYWebViewClient) {
        webview?.webViewClient = XYWebViewClient(webViewClient, this)
    }

    override fun setWebViewOverScrollMode(mode: Int) {
        webview?.overScrollMode = mode
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun setWebViewRenderProcessClient(executor: Executor, client: IXYWebViewRenderProcessClient) {
        this.webview?.setWebViewRenderProcessClient(executor, XYOriginWebViewRenderProcessClient(client, this))
    }

    /**
     * The update is a merge: a null field in webSettings keeps the view's current value, so
     * callers send only what changes. The user agent and needInitialFocus are the two exceptions
     * below.
     */
    @RequiresApi(Build.VERSION_CODES.HONEYCOMB)
    override fun updateWebSettings(webSettings: XYWebSettings) {
        webview?.settings?.let {
            it.javaScriptEnabled = webSettings.javaScriptEnabled ?: it.javaScriptEnabled
            it.allowFileAccess = webSettings.allowFileAccess ?: it.allowFileAccess
            it.allowFileAccessFromFileURLs = webSettings.allowFileAccessFromFileURLs
                    ?: it.allowFileAccessFromFileURLs
            it.allowContentAccess = webSettings.allowContentAccess
                    ?: it.allowContentAccess
            it.allowUniversalAccessFromFileURLs = webSettings.allowUniversalAccessFromFileURLs
                    ?: it.allowUniversalAccessFromFileURLs
            it.domStorageEnabled = webSettings.domStorageEnabled ?: it.domStorageEnabled
            it.mediaPlaybackRequiresUserGesture = webSettings.mediaPlaybackRequiresUserGesture
                    ?: it.mediaPlaybackRequiresUserGesture
            it.mixedContentMode = webSettings.mixedContentMode ?: it.mixedContentMode
            it.textZoom = webSettings.textZoom ?: it.textZoom
            // This line calls IXYWebView's static setter instead of this view's settings, and a
            // null userAgent falls back to IXYWebView.getUserAgent().
            IXYWebView.setUserAgent(webSettings.userAgent ?: IXYWebView.getUserAgent())
            it.builtInZoomControls = webSettings.builtInZoomControls ?: it.builtInZoomControls
            it.pluginState = webSettings.pluginState ?: it.pluginState
            it.databaseEnabled = webSettings.databaseEnabled ?: it.databaseEnabled
            it.useWideViewPort = webSettings.useWideViewPort ?: it.useWideViewPort
            it.setSupportMultipleWindows(webSettings.supportMultipleWindows
                    ?: it.supportMultipleWindows())
            it.javaScriptCanOpenWindowsAutomatically = webSettings.javaScriptCanOpenWindowsAutomatically
                    ?: it.javaScriptCanOpenWindowsAutomatically
            it.loadsImagesAutomatically = webSettings.loadsImagesAutomatically
                    ?: it.loadsImagesAutomatically
            it.lightTouchEnabled = webSettings.lightTouchEnabled ?: it.lightTouchEnabled
            // A null needInitialFocus falls back to true rather than to the current value.
            it.setNeedInitialFocus(webSettings.needInitialFocus ?: true)
            it.loadWithOverviewMode = webSettings.loadWithOverviewMode ?: it.loadWithOverviewMode
            it.setSupportZoom(webSettings.supportZoom ?: it.supportZoom())
        }
    }

    override fun loadUrl(url: String, map: Map<String, String>) {
        webview?.loadUrl(url, map)
    }

    override fun setChromeClient(ixyWebActView: IXYWebActView, webview_contain: LinearLayout?, webviewFileChooser: IXYWebViewFileChooser, webviewMonitorTrack: IXYWebViewTrack) {
        val chromeClient = XYWebChromeClient(ixyWebActView, this, webview_contain, webviewFileChooser)
        chromeClient.track = webviewMonitorTrack
        webview?.webChromeClient = chromeClient
        setChromeClient(chromeClient)
    }

    @SuppressLint("JavascriptInterface")
    override fun addBridge(bridge: IXYWebViewBridge?, bridgeName: String) {
        if (bridge != null) {
            webview?.addJavascriptInterface(bridge, bridgeName)
        }
    }

    /**
     * Like evaluateJS without a callback, but the result string is handed to callback on the
     * view's thread.
     */
    override fun evaluateJS(js: String?, callback: ((String) -> Unit)?) {
        if (TextUtils.isEmpty(js)) {
            return
        }
        webview?.let {
            evaluateJavascript(js, it, callback)
        }
    }

    /**
     * This builds the same script as the two-argument version, but params is pasted raw into the
     * call, so null becomes the literal null argument.
     */
    override fun callJsFunctionV2(className: String?, functionName: String?, params: String?) {
        if (TextUtils.isEmpty(className) || TextUtils.isEmpty(functionName)) {
            return
        }
        webview?.let {
            evaluateJavascript(("if(!" + className + "){ " + "" + className + " = {}" + "};if(" + className + "."
                    + functionName + " && typeof " + className + "." + functionName + " === 'function'){" + className
                    + "." + functionName + "(" + params + ")}"), it)
        }
    }

    /**
     * This is the window-scoped call with a raw params list. For "f" and "a" it gives
     * javascript:if(window.f && typeof window.f === 'function'){window.f(a)}.
     */
    override fun callJsFunction(name: String?, params: String?) {
        if (TextUtils.isEmpty(name)) {
            return
        }
        webview?.let {
            evaluateJavascript("javascript:if(window." + name + " && typeof window." + name + " === 'function'){window."
                    + name + "(" + params + ")}", it)
        }
    }


    override fun addJavascriptInterface(obj: Any, name: String) {
        webview?.addJavascriptInterface(obj, name)
    }

    /**
     * This returns null rather than false once the view is destroyed.
     */
    override fun canGoBack(): Boolean? {
        return webview?.canGoBack()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun canScrollVertically(direction: Int): Boolean {
        return webview?.canScrollVertically(direction) ?: false
    }

    override fun clearCache(includeDiskFiles: Boolean) {
        webview?.clearCache(includeDiskFiles)

    }

    override fun clearHistory() {
        webview?.clearHistory()

    }

    override fun clearView() {
        webview?.clearView()
    }

    override fun computeHorizontalScrollRange(): Int {
        return webview?.computeHorizontalScrollRange() ?: 0
    }

    /**
     * The platform list is converted with adapt, and the result is null after destroy.
     */
    override fun copyBackForwardList(): XYWebBackForwardList? {
        val backForwardList = webview?.copyBackForwardList()
        return backForwardList?.adapt()
    }

    /**
     * This does the same as loadUrl(url), with no extra handling.
     */
    override fun dealWithExtendWeb(url: String) {
        webview?.loadUrl(url)
    }

    override fun disableJavaScript() {
        webview?.settings?.javaScriptEnabled = false
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun enableJavaScript() {
        webview?.settings?.javaScriptEnabled = true
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun enableSlowWholeDocumentDraw() {
        WebView.enableSlowWholeDocumentDraw()
    }

    /**
     * The hit test result is read twice. Type 0 is the platform's unknown type, and the extra
     * falls back to an empty string.
     */
    override fun getHitTestResult(): XYHitTestResult {
        return XYHitTestResult(webview?.hitTestResult?.type ?: 0, webview?.hitTestResult?.extra ?: "")
    }

    override fun getHttpAuthUsernamePassword(host: String?, realm: String?): Array<String>? {
        return webview?.getHttpAuthUsernamePassword(host, realm)
    }

    override fun getProgress(): Int {
        return webview?.progress ?: 0
    }

    override fun getWebViewContext(): Context? {
        return webview?.context
    }

    override fun getWebViewScrollY(): Int {
        return webview?.scrollY ?: 0
    }


    override fun getWebViewUrl(): String? {
        return webview?.url
    }

    override fun goBack() {
        webview?.goBack()
    }

    override fun goBackOrForward(steps: Int) {
        webview?.goBackOrForward(steps)
    }

    override fun goForward() {
        webview?.goForward()
    }

    /**
     * This is the only way callers can tell that destroyView has already run.
     */
    override fun isWebViewNull(): Boolean = webview == null


    override fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?) {
        webview?.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
    }

    @RequiresApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    override fun onPause() {
        webview?.onPause()
    }

    @RequiresApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    override fun onResume() {
        webview?.onResume()
    }

    /**
     * The platform pauses timers globally, so this affects every WebView in the process, and
     * resumeTimers undoes it.
     */
    override fun pauseTimers() {
        webview?.pauseTimers()
    }

    override fun reload() {
        webview?.reload()

    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun removeJavaScriptInterface(name: String) {
        webview?.removeJavascriptInterface(name)
    }

    override fun requestWebViewFocus() {
        webview?.requestFocus()
    }

    override fun resetWebViewClient() {
        // Clearing the client with null leaves the platform's default handling in place.
        webview?.setWebViewClient(null)
    }

    override fun resumeTimers() {
        webview?.resumeTimers()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun setAcceptThirdPartyCookies(accept: Boolean) {
        // Cookies are managed by a single global CookieManager, but the third-party setting is
        // stored for the inner view passed here.
        CookieManager.getInstance().setAcceptThirdPartyCookies(this.webview, accept)
    }

    override fun setHttpAuthUsernamePassword(host: String?, realm: String?, username: String, password: String) {
        webview?.setHttpAuthUsernamePassword(host, realm, username, password)
    }

    override fun setInitialScale(scaleInPercent: Int) {
        webview?.setInitialScale(scaleInPercent)
    }

    /**
     * The hit test is read when the long press happens, and the listener's Boolean result tells
     * the view whether the press was consumed.
     */
    override fun setLongClickListener(listener: (XYHitTestResult) -> Boolean) {
        webview?.let {
            it.setOnLongClickListener {
                listener(getHitTestResult())
            }
        }
    }

    override fun setMediaAutoPlay(autoPlay: Boolean) {
        // The flag is inverted: autoPlay true means playback no longer needs a user gesture.
        webview?.settings?.mediaPlaybackRequiresUserGesture = !autoPlay
    }

    override fun setOriginLayerType() {

    }


    override fun setScrollListener(listener: XYWebViewScrollListener) {
        webview?.scrollListener = listener
    }

    override fun stopLoading() {
        webview?.stopLoading()
    }
}
