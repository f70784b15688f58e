/*
 * Wraps one engine web view (a RedScrollWebView) inside this container and forwards the IXYWebView
 * calls to it, each null-safe, so calls are no-ops once the inner view is gone. A constructor
 * creates the inner view and applies default settings through preloadWebView; initWebView must run
 * afterwards to add it to the layout, and destroyView tears it down and clears the reference.
 * Script calls build JavaScript strings and go through the private evaluateJavascript, which posts
 * to the view and falls back to loadUrl. JS code cache options are only stored by
 * setJsCodeCacheEnable and pushed to the engine extension on each loadUrl, so they must be set
 * before loading.
 */
package com.lorvodex.xywebview.webview.redcore

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.widget.LinearLayout

import androidx.annotation.RequiresApi

import com.zenlafen.web.sdk.external.interfaces.IEmbeddedWidgetClientFactory
import com.zenlafen.web.sdk.webkit.CookieManager
import com.zenlafen.web.sdk.webkit.WebSettings
import com.zenlafen.web.sdk.webkit.WebView
import com.zenlafen.web.sdk.webkit.WebViewClient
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
import com.lorvodex.xywebview.interfaces.XYWebViewExtension
import com.lorvodex.xywebview.scroll.RedScrollWebView
import com.lorvodex.xywebview.scroll.XYWebViewHeightArg
import com.lorvodex.xywebview.scroll.XYWebViewScrollListener
import com.lorvodex.xywebview.webview.BaseNativeWidget
import com.lorvodex.xywebview.webview.core.WebViewCoreLog

import com.zenlafen.web.sdk.R1SdkManager

import java.util.concurrent.Executor
import com.lorvodex.robust.PatchProxy

class XYR1WebView : IXYWebView {
    companion object {
        /**
         * Static toggle on the engine's WebView class, so it affects every instance rather than
         * this one.
         */
        fun setWebContentsDebuggingEnabled(enable: Boolean) {
            WebView.setWebContentsDebuggingEnabled(enable)
        }

        /**
         * Returns an empty string when the engine's settings give no default user agent.
         */
        fun getDefaultUserAgent(context: Context): String {
            return WebSettings.getDefaultUserAgent(context) ?: ""
        }
    }

    /**
     * Set to null by destroyView; every member reads it with safe calls for that reason.
     */
    var webview: RedScrollWebView? = null
    /**
     * Resolved once, on first use, from the inner view's context; if the view is already null at
     * that moment, the SDK receives a null context.
     */
    private val mDefaultCodeCacheDir: String? by lazy { R1SdkManager.getCodeCacheDir(webview?.context) }

    /**
     * True once setJsCodeCacheEnable has been called; until then loadUrl leaves the engine's code
     * cache setting untouched.
     */
    private var mIsSetCodeCache = false
    private var mEnableCodeCache = false
    private var mCodeCacheDir: String? = null

    /**
     * Only records the choice; it takes effect on the next loadUrl. A null or empty directory
     * falls back to the lazily resolved default directory.
     */
    override fun setJsCodeCacheEnable(enable: Boolean, codeCacheDir: String?) {
        mIsSetCodeCache = true
        mEnableCodeCache = enable
        mCodeCacheDir = if (codeCacheDir.isNullOrEmpty()) mDefaultCodeCacheDir else codeCacheDir
    }

    /**
     * All three constructors build the inner view the same way, but none adds it to this
     * container; initWebView does that.
     */
    constructor(context: Context) : super(context) {
        webview = RedScrollWebView(context)
        preloadWebView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        webview = RedScrollWebView(context)
        preloadWebView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        webview = RedScrollWebView(context)
        preloadWebView()
    }

    override fun addJavascriptInterface(obj: Any, name: String) {
        webview?.addJavascriptInterface(obj, name)
    }

    /**
     * Applies the default setup: fills the parent, white background, pinch zoom without on-screen
     * buttons, storage, wide viewport, multi-window and mixed content enabled, JavaScript on.
     * setExternalConfig later turns multi-window off again.
     */
    private fun preloadWebView() {
        // The same LayoutParams object is handed to the inner view at the end, so both fill their
        // parents.
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        this.setBackgroundColor(Color.WHITE)
        webview?.settings?.setBuiltInZoomControls(true) // 支持双手指缩放
        webview?.settings?.setDisplayZoomControls(false)
        webview?.settings?.pluginState = WebSettings.PluginState.ON
        // Strips these three JavaScript interface names so pages cannot reach them under those
        // names.
        webview?.removeJavascriptInterface("searchBoxJavaBridge_")
        webview?.removeJavascriptInterface("accessibility")
        webview?.removeJavascriptInterface("accessibilityTraversal")
        webview?.settings?.setAppCacheEnabled(true)
        webview?.settings?.setDatabaseEnabled(true)
        webview?.settings?.setDomStorageEnabled(true)
        // 这个设置将图片调整到适合webview的大小
        webview?.settings?.setUseWideViewPort(true)
        // 支持多个窗口
        webview?.settings?.setSupportMultipleWindows(true)//允许打开新的窗口
        webview?.settings?.setJavaScriptCanOpenWindowsAutomatically(true)//允许js弹出窗口，或支持js打开新的窗口
        this.requestFocusFromTouch()
        this.requestFocus()
        webview?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        enableJavaScript()

        WebView.enableSlowWholeDocumentDraw()
        webview?.layoutParams = layoutParams

    }

    /**
     * Runs a script by loading it as a URL; empty input is skipped and any exception is only
     * printed.
     */
    private fun runJs(js: String, webview: WebView) {
        if (TextUtils.isEmpty(js)) {
            return
        }
        try {
            webview.loadUrl(js)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Posts the work to the view's queue so the engine is called from its message loop. The null
     * and empty check happens when the posted block runs. The Kotlin callback, if given, is
     * wrapped in the SDK's ValueCallback. If evaluation throws, the same text is retried through
     * runJs.
     */
    private fun evaluateJavascript(js: String?, webview: WebView, callback: ((String) -> Unit)? = null) {
        webview.post {
            if (js == null || TextUtils.isEmpty(js)) {
                return@post
            }
            try {
                webview.evaluateJavascript(js, if (callback != null) com.zenlafen.web.sdk.webkit.ValueCallback<String> { callback(it) } else null)
            } catch (e: Exception) {
                // 回退为通过 loadUrl 执行脚本
                runJs(js, webview)
            }
        }
    }

    @SuppressLint("JavascriptInterface")
    override fun addBridge(bridge: IXYWebViewBridge?, bridgeName: String) {
        // A null bridge is ignored rather than registered.
        bridge?.let {
            this.webview?.addJavascriptInterface(it, bridgeName)
        }
    }

    /**
     * Appends with no separator: a current agent of "Mozilla/5.0 X" plus " App/1" becomes
     * "Mozilla/5.0 X App/1", so callers supply their own leading space.
     */
    override fun addUserAgentStr(ua: String) {
        val engineUserAgent = this.webview?.settings?.userAgentString ?: ""
        this.webview?.settings?.userAgentString = "$engineUserAgent$ua"
    }

    /**
     * Builds a guarded call, e.g. name "onReady" and params "{a:1}" give "if(onReady && typeof
     * onReady === 'function'){onReady({a:1})}". A null params string is interpolated as the text
     * null.
     */
    override fun callJsCallback(name: String?, params: String?) {
        if (TextUtils.isEmpty(name)) {
            return
        }
        val js = "if($name && typeof $name === 'function'){$name(${params})}"
        webview?.let {
            evaluateJavascript(js, it)
        }
    }

    /**
     * Looks the function up on window and calls it with no arguments only if it exists and is a
     * function.
     */
    override fun callJsFunction(name: String?) {
        if (TextUtils.isEmpty(name)) {
            return
        }
        val windowFunctionName = "window.$name"
        val js = "javascript:if($windowFunctionName && typeof $windowFunctionName === 'function'){$windowFunctionName()}"
        webview?.let {
            evaluateJavascript(js, it)
        }
    }

    override fun callJsFunction(name: String?, params: String?) {
        if (TextUtils.isEmpty(name)) {
            return
        }
        val windowFunctionName = "window.$name"
        val js = "javascript:if($windowFunctionName && typeof $windowFunctionName === 'function'){$windowFunctionName($params)}"
        webview?.let {
            evaluateJavascript(js, it)
        }
    }

    /**
     * For className "app" and functionName "init", first assigns app = {} when app is falsy, then
     * calls app.init() only if it is a function.
     */
    override fun callJsFunctionV2(className: String?, functionName: String?) {
        if (className.isNullOrEmpty() || functionName.isNullOrEmpty()) {
            return
        }
        val js = "if(!${className}){ ${className} = {}};" +
                "if(${className}.${functionName} && typeof ${className}.${functionName} === 'function'){${className}.${functionName}()}"

        webview?.let {
            evaluateJavascript(js, it)
        }
    }

    override fun callJsFunctionV2(className: String?, functionName: String?, params: String?) {
        if (className.isNullOrEmpty() || functionName.isNullOrEmpty()) {
            return
        }
        val js = "if(!${className}){ ${className} = {}};" +
                "if(${className}.${functionName} && typeof ${className}.${functionName} === 'function'){${className}.${functionName}(${params})}"
        webview?.let {
            evaluateJavascript(js, it)
        }
    }

    /**
     * Null, not false, once the inner view has been destroyed.
     */
    override fun canGoBack(): Boolean? {
        return this.webview?.canGoBack()
    }

    override fun canScrollVertically(direction: Int): Boolean {
        return webview?.canScrollVertically(direction) ?: false
    }

    override fun clearCache(includeDiskFiles: Boolean) {
        this.webview?.clearCache(includeDiskFiles)
    }

    override fun clearHistory() {
        this.webview?.clearHistory()
    }

    override fun clearView() {
        this.webview?.clearView()
    }

    override fun computeHorizontalScrollRange(): Int {
        return webview?.computeHorizontalScrollRange() ?: 0
    }

    override fun copyBackForwardList(): XYWebBackForwardList? {
        return this.webview?.copyBackForwardList()?.adapt()
    }

    override fun dealWithExtendWeb(url: String) {
        webview?.loadUrl(url)
    }

    /**
     * Order matters: the view is hidden and loading is stopped before children are removed, and a
     * plain WebViewClient replaces the wrapped client so later engine callbacks stop reaching it.
     * The view is then detached from its parent and destroyed, and the field is cleared so
     * isWebViewNull reports true.
     */
    override fun destroyView() {
        this.webview?.apply {
            visibility = View.GONE
            stopLoading()
            removeAllViewsInLayout()
            removeAllViews()
            setWebViewClient(WebViewClient())
            val parent = this.parent as? ViewGroup
            parent?.removeView(webview)
            destroy()
        }
        webview = null
    }

    override fun disableJavaScript() {
        this.webview?.settings?.javaScriptEnabled = false
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun enableJavaScript() {
        this.webview?.settings?.javaScriptEnabled = true
    }

    override fun enableSlowWholeDocumentDraw() {
        WebView.enableSlowWholeDocumentDraw()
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
     * Falls back to type 0 and an empty extra when there is no inner view or no hit result.
     */
    override fun getHitTestResult(): XYHitTestResult {
        val type = webview?.hitTestResult?.type ?: 0
        val extra = webview?.hitTestResult?.extra ?: ""
        return XYHitTestResult(type, extra)
    }

    override fun getHttpAuthUsernamePassword(host: String?, realm: String?): Array<String>? {
        return this.webview?.getHttpAuthUsernamePassword(host, realm)
    }

    override fun getProgress(): Int {
        return webview?.progress ?: 0
    }

    override fun getWebViewContext(): Context? {
        return this.webview?.context
    }

    override fun getWebViewScrollY(): Int {
        // Reads the scroll offset from the engine's own inner view, not from this container or the
        // RedScrollWebView.
        return webview?.r1WebView?.view?.scrollY ?: 0
    }

    override fun getWebViewUrl(): String? {
        return this.webview?.url
    }

    override fun goBack() {
        this.webview?.goBack()
    }

    override fun goBackOrForward(steps: Int) {
        this.webview?.goBackOrForward(steps)
    }

    override fun goForward() {
        this.webview?.goForward()
    }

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
            else -> {
            }
        }
    }

    /**
     * Must follow construction; until it runs, the inner view is not part of this container's
     * layout.
     */
    override fun initWebView() {
        addView(webview)
        WebViewCoreLog.d("add R1 WebView to xyWebView finished")
    }

    override fun isR1Core(): Boolean {
        return webview?.isR1Core ?: false
    }

    override fun isWebViewNull(): Boolean {
        return this.webview == null
    }

    override fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?) {
        // Null data is replaced by an empty string before loading.
        webview?.loadDataWithBaseURL(baseUrl, data ?: "", mimeType, encoding, historyUrl)
    }

    override fun onPause() {
        this.webview?.onPause()
    }

    override fun onResume() {
        this.webview?.onResume()
    }

    override fun pauseTimers() {
        this.webview?.pauseTimers()
    }

    override fun reload() {
        this.webview?.reload()
    }

    override fun removeJavaScriptInterface(name: String) {
        this.webview?.removeJavascriptInterface(name)
    }

    override fun requestWebViewFocus() {
        this.webview?.requestFocus()
    }

    override fun resetWebViewClient() {
        this.webview?.setWebViewClient(WebViewClient())
    }

    override fun resumeTimers() {
        this.webview?.resumeTimers()
    }

    override fun setAcceptThirdPartyCookies(accept: Boolean) {
        // Passes the inner view even when it is null; the cookie manager singleton is shared by
        // all views.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webview, accept)
    }

    /**
     * Colours both the container and the inner view so no other colour shows through.
     */
    override fun setBackground(color: Int) {
        setBackgroundColor(color)
        webview?.setBackgroundColor(color)
    }

    /**
     * Builds the full chrome client with its tracker, installs it, then hands it to the overload
     * below, which installs a XYRedCoreWebChromeClient wrapping it, so the wrapper is the client
     * the engine ends up holding.
     */
    override fun setChromeClient(ixyWebActView: IXYWebActView, webview_contain: LinearLayout?, webviewFileChooser: IXYWebViewFileChooser, webviewMonitorTrack: IXYWebViewTrack) {
        val client = XYR1WebChromeClient(ixyWebActView, this@XYR1WebView, webview_contain, webviewFileChooser)
        client.track = webviewMonitorTrack
        webview?.setWebChromeClient(client)
        setChromeClient(client)
    }

    override fun setChromeClient(webViewClient: IXYWebViewChromeClient) {
        webview?.setWebChromeClient(XYRedCoreWebChromeClient(webViewClient, this@XYR1WebView))
    }

    /**
     * Undoes the multi-window defaults from preloadWebView and switches to single-column layout
     * with overview mode.
     */
    override fun setExternalConfig() {
        this.webview?.settings?.setSupportMultipleWindows(false)
        this.webview?.settings?.setJavaScriptCanOpenWindowsAutomatically(false)
        this.webview?.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        this.webview?.settings?.loadWithOverviewMode = true

        // 强制禁用 textZoom,防止系统主动更改文本大小
        this.webview?.settings?.textZoom = 100

    }

    override fun setHttpAuthUsernamePassword(host: String?, realm: String?, username: String, password: String) {
        this.webview?.setHttpAuthUsernamePassword(host, realm, username, password)
    }

    override fun setInitialScale(scaleInPercent: Int) {
        this.webview?.setInitialScale(scaleInPercent)
    }

    /**
     * The listener's return value becomes the long-click result, so returning true consumes the
     * event.
     */
    override fun setLongClickListener(listener: (XYHitTestResult) -> Boolean) {
        webview?.setOnLongClickListener {
            listener(getHitTestResult())
        }
    }

    /**
     * Inverted mapping: autoPlay true sets "requires user gesture" to false.
     */
    override fun setMediaAutoPlay(autoPlay: Boolean) {
        webview?.settings?.mediaPlaybackRequiresUserGesture = !autoPlay
    }

    override fun setOriginLayerType() {
        // Switches to a software layer only when that config key is true; it defaults to false.
        if (XYWebViewExtension.getConfig("android_enable_x5_layer_type", false)) {
            webview?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
    }

    override fun setScrollListener(listener: XYWebViewScrollListener) {
        webview?.setOnScrollChangeListener { _, scrollX, scrollY, oldScrollX, oldScrollY ->
            listener.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY)
        }
    }

    override fun setUserAgent(ua: String) {
        webview?.settings?.userAgentString = ua
    }

    override fun setWebViewClient(webViewClient: IXYWebViewClient) {
        webview?.setWebViewClient(XYR1WebViewClient(webViewClient, this@XYR1WebView))
    }

    override fun setWebViewOverScrollMode(mode: Int) {
        webview?.overScrollMode = mode
    }

    /**
     * Only applies on API 29 and above; on older versions nothing changes.
     */
    override fun disableSystemDarkMode() {
        //使用该方法将欺骗浏览器不存在系统暗黑模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            webview?.settings?.forceDark = 0
        }
    }

    override fun stopLoading() {
        this.webview?.stopLoading()
    }

    /**
     * Pushes the stored code cache choice to the engine extension before every load, if one was
     * set; loadDataWithBaseURL and dealWithExtendWeb skip this step.
     */
    override fun loadUrl(url: String) {
        if (mIsSetCodeCache) {
            webview?.r1WebViewExtension?.setJsCodeCacheEnable(mCodeCacheDir, mEnableCodeCache)
        }
        webview?.loadUrl(url)
    }

    override fun loadUrl(url: String, map: Map<String, String>) {
        if (mIsSetCodeCache) {
            webview?.r1WebViewExtension?.setJsCodeCacheEnable(mCodeCacheDir, mEnableCodeCache)
        }
        webview?.loadUrl(url, map)
    }

    override fun getHeightArg(): XYWebViewHeightArg {
        // Measures the inner view unconstrained before reading its content height and laid-out
        // height; both read 0 without a view.
        webview?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        return XYWebViewHeightArg(webview?.contentHeight ?: 0, webview?.height ?: 0)
    }

    /**
     * Each null field keeps the engine's current value, e.g. textZoom null leaves it as is while
     * 120 sets 120. The exceptions: both file URL access flags default to false, and
     * needInitialFocus defaults to true. Returns early without a view.
     */
    override fun updateWebSettings(webSettings: XYWebSettings) {
        val settings = webview?.settings ?: return

        settings.javaScriptEnabled = webSettings.javaScriptEnabled ?: settings.javaScriptEnabled

        settings.allowFileAccess = webSettings.allowFileAccess ?: settings.allowFileAccess
        settings.allowFileAccessFromFileURLs = webSettings.allowFileAccessFromFileURLs
                ?: false

        settings.allowContentAccess = webSettings.allowContentAccess ?: settings.allowContentAccess

        settings.allowUniversalAccessFromFileURLs = webSettings.allowUniversalAccessFromFileURLs
                ?: false

        settings.domStorageEnabled = webSettings.domStorageEnabled ?: settings.domStorageEnabled

        settings.mediaPlaybackRequiresUserGesture = webSettings.mediaPlaybackRequiresUserGesture
                ?: settings.mediaPlaybackRequiresUserGesture
        settings.mixedContentMode = webSettings.mixedContentMode ?: settings.mixedContentMode
        settings.textZoom = webSettings.textZoom ?: settings.textZoom

        // The user agent goes through IXYWebView's companion, not this view's settings; a null
        // value re-applies the current one.
        IXYWebView.setUserAgent(webSettings.userAgent ?: IXYWebView.getUserAgent())

        settings.builtInZoomControls = webSettings.builtInZoomControls
                ?: settings.builtInZoomControls

        // The platform PluginState is converted with the adapt extension at the bottom of this
        // file.
        settings.pluginState = webSettings.pluginState?.adapt()
                ?: settings.pluginState

        settings.databaseEnabled = webSettings.databaseEnabled ?: settings.databaseEnabled

        settings.useWideViewPort = webSettings.useWideViewPort ?: settings.useWideViewPort

        settings.setSupportMultipleWindows(webSettings.supportMultipleWindows
                ?: settings.supportMultipleWindows())
        settings.javaScriptCanOpenWindowsAutomatically = webSettings.javaScriptCanOpenWindowsAutomatically
                ?: settings.javaScriptCanOpenWindowsAutomatically

        settings.loadsImagesAutomatically = webSettings.loadsImagesAutomatically
                ?: settings.loadsImagesAutomatically

        settings.lightTouchEnabled = webSettings.lightTouchEnabled
                ?: settings.lightTouchEnabled

        settings.setNeedInitialFocus(webSettings.needInitialFocus ?: true)

        settings.loadWithOverviewMode = webSettings.loadWithOverviewMode
                ?: settings.loadWithOverviewMode
        settings.setSupportZoom(webSettings.supportZoom ?: settings.supportZoom())

    }

    override fun evaluateJS(js: String?, callback: ((String) -> Unit)?) {
        if (TextUtils.isEmpty(js)) {
            return
        }
        webview?.let {
            evaluateJavascript(js, it, callback)
        }
    }

    /**
     * Returns false when there is no inner view or no engine extension; otherwise returns the
     * extension's own result.
     */
    override fun registerNativeWidgets(tags: List<String>, widgetsFactory: IEmbeddedWidgetClientFactory): Boolean {
        return webview?.r1WebViewExtension?.run {
            registerEmbeddedWidget(tags.toTypedArray(), widgetsFactory)
        } ?: false
    }

    override fun registerNativeWidgets(widgets: List<BaseNativeWidget>): Boolean {
        // Tag names are collected in the same order as the widgets handed to
        // R1WidgetClientFactory.
        val r1TagList = widgets.map { it.getHtmlTagName() }
        return webview?.r1WebViewExtension?.run {
            registerEmbeddedWidget(r1TagList.toTypedArray(), R1WidgetClientFactory(widgets))
        } ?: false
    }

    /**
     * Only callable on API 26 and above; the caller's client is wrapped so engine callbacks also
     * carry this container.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun setWebViewRenderProcessClient(executor: Executor, client: IXYWebViewRenderProcessClient) {
        webview?.setWebViewRenderProcessClient(executor, XYR1WebViewRenderProcessClient(client, this@XYR1WebView))
    }
}

/**
 * Maps each platform PluginState constant to the engine's constant with the same name. PatchProxy
 * is asked first, and its result is returned instead whenever it reports isSupported.
 */
fun android.webkit.WebSettings.PluginState.adapt(): WebSettings.PluginState {
    // The file facade class cannot be referenced by a class literal from Kotlin.
    val proxy = PatchProxy.proxy1Para(this, null, Class.forName("com.lorvodex.xywebview.webview.redcore.XYR1WebViewKt"), 36043)
    if (proxy.isSupported) {
        return proxy.result as WebSettings.PluginState
    }
    // The when covers all three constants with no else branch.
    return when (this) {
        android.webkit.WebSettings.PluginState.ON -> WebSettings.PluginState.ON
        android.webkit.WebSettings.PluginState.OFF -> WebSettings.PluginState.OFF
        android.webkit.WebSettings.PluginState.ON_DEMAND -> WebSettings.PluginState.ON_DEMAND
    }
}
