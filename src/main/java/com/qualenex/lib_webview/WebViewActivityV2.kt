/*
 * Hosts a web page in an activity: the start URL comes from the "key_raw_url" intent extra, and
 * query markers in that URL drive the toolbar, status bar and loading overlay. onCreate asks
 * WebViewProvider for a web view through a callback; it finishes the activity if none arrives, and
 * otherwise attaches the view, mounts the bridges, decorates the URL and loads it. The web view
 * then calls back through the IXYWebActView overrides (progressChange, show404Page, changeUrl,
 * hideErrorPage), which switch between the overlay, the page and the error page. webView stays
 * null until that callback and after onDestroy, so every use goes through a null-checked call.
 * startTime and loadReported together send at most one load-duration metric, success or fail, per
 * activity instance.
 */
package com.qualenex.lib_webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.qualenex.common.apmtracker.APMTrackerUtils
import com.qualenex.common.utils.StatusBarUtils
import com.qualenex.common.view.hide
import com.qualenex.common.view.show
import com.qualenex.lib_webview.business.WebViewFileChooser
import com.qualenex.lib_webview.business.XYWebViewClientImplV2
import com.qualenex.lib_webview.databinding.WebviewActivityBinding
import com.qualenex.lib_webview.nativeview.map.DotsNativeWidgetManager
import com.qualenex.lib_webview.track.WebViewMonitorTrack
import com.lorvodex.android.tracker_core.TrackerBiz
import com.lorvodex.android.tracker_core.TrackerEventDetail
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhstheme.arch.BaseActivity
import com.lorvodex.xywebview.IXYWebView
import com.lorvodex.xywebview.entities.XYLocationPermissionCallback
import com.lorvodex.xywebview.interfaces.IXYWebActView
import com.lorvodex.xywebview.interfaces.IXYWebPermissionRequestProxy

open class WebViewActivityV2 : BaseActivity(), IXYWebActView {

    companion object {
        /**
         * openNewPage uses this to open each new URL as a separate activity; Android needs
         * FLAG_ACTIVITY_NEW_TASK when starting an activity from a context that is not an Activity.
         */
        fun buildIntent(context: Context, url: String): Intent {
            val intent = Intent(context, WebViewActivityV2::class.java)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra("key_raw_url", url)
            return intent
        }

        // Keeps the system top inset only when asked to; otherwise content draws under the status bar
        private fun applyInsets(
            fullscreen: Boolean,
            view: View,
            insets: WindowInsets,
        ): WindowInsets {
            // The view's default inset handling runs first, and only the top inset is then
            // replaced. With fullscreen false, a 24px top inset becomes 0 while left, right and
            // bottom pass through unchanged.
            val defaultInsets = view.onApplyWindowInsets(insets)
            val top = if (fullscreen) defaultInsets.systemWindowInsetTop else 0
            return defaultInsets.replaceSystemWindowInsets(
                defaultInsets.systemWindowInsetLeft,
                top,
                defaultInsets.systemWindowInsetRight,
                defaultInsets.systemWindowInsetBottom
            )
        }
        /**
         * Shows the overlay and hides the error page before reloading. progressChange or
         * show404Page later decide what is shown next.
         */
        private fun onRetryClick(activity: WebViewActivityV2, view: View) {
            activity.showLoading()
            activity.binding.errorPageBinding.root.hide()
            activity.webView?.reload()
        }

        /**
         * Called from runOnUiThread in progressChange so the overlay is changed on the UI thread.
         */
        private fun hideLoadingOnUi(activity: WebViewActivityV2) {
            activity.hideLoading()
        }
    }

    /**
     * Lazy, so the manager is built on first use. onDestroy calls destroyAll, which builds it even
     * when no widgets were ever registered.
     */
    private val dotsRNWidgetManager: DotsNativeWidgetManager by lazy {
        DotsNativeWidgetManager(this)
    }


    override fun getActivity(): Activity {
        return this
    }

    override fun interceptUrl(url: String): String {
        return url
    }

    /**
     * Sends one tracking event each time a web view is delivered, with is_r1_core set to 1 or 0.
     */
    private fun trackR1Cover(isR1Core: Boolean) {
        TrackerBiz.getInstance().track(
            TrackerEventDetail.Builder.newBuilder()
                .eventName("diandian_webview_r1_cover")
                .putInt("is_r1_core", if (isR1Core) 1 else 0)
        )
    }

    private lateinit var binding: WebviewActivityBinding
    /**
     * The current page URL. loadUrl replaces it with the decorated URL and changeUrl with the new
     * one. applyStatusBar, setBackgroundColor and the duration metrics all read it.
     */
    var link: String = ""
        private set
    private var title: String = ""
    var webView: IXYWebView? = null
    private var loadState = "none"

    /**
     * Set in onCreate. A value of zero or less makes both metric paths return without reporting.
     */
    private var startTime: Long = 0
    /**
     * Shared by progressChange and show404Page, so whichever reports first blocks the other.
     */
    private var loadReported = false

    /**
     * Gates only showLoading; hideLoading ignores this flag.
     */
    private var nativeLoadingEnabled: Boolean = true

    private fun getRawUrlFromIntent(): String {
        return getRawUrl(intent)
    }

    private fun getRawUrl(intent: Intent): String {
        return intent.getStringExtra("key_raw_url") ?: ""
    }

    private fun getTitleFromIntent(): String {
        return intent.getStringExtra("name") ?: ""
    }

    /**
     * The status bar height is converted from pixels to dp with round-half-up via +0.5 and toInt.
     * For example, 73px at density 3.0 gives 24.33+0.5=24.83, so 24, and 74px gives 25.17, so 25.
     * The density comes from the system resources, not this activity's.
     */
    open fun appendQueryParams(mLink: String): String {
        val uri = Uri.parse(mLink)
        val uriBuilder = uri.buildUpon()
        val statusHeight = StatusBarUtils.getStatusBarHeight(this) / Resources.getSystem().displayMetrics.density + 0.5f
        uriBuilder.appendQueryParameter("xhs-statusbar-height", statusHeight.toInt().toString())
        uriBuilder.appendQueryParameter("platform", "Android")
        uriBuilder.appendQueryParameter("themeType", getThemeType())
        return uriBuilder.build().toString()
    }

    /**
     * A missing or empty extra falls back to "light". The same value goes to the page as themeType
     * and to the status bar fallback in applyStatusBar.
     */
    private fun getThemeType(): String {
        val fromIntent = intent.getStringExtra("themeType")
        return if (fromIntent.isNullOrEmpty()) "light" else fromIntent
    }

    /**
     * The title from the "name" extra is applied only when non-empty, so otherwise the top bar
     * keeps its empty title until changeTitleIfNeed supplies one.
     */
    private fun initTopBarAndTitle() {
        disableSwipeBack()
        initTopBar("")
        setBackgroundColor()
        val titleFromIntent = getTitleFromIntent()
        if (titleFromIntent.isNotEmpty()) {
            setTitle(titleFromIntent)
        }
    }

    /**
     * Open for subclasses. It appends the user-agent string, then sets a chrome client (with a
     * file chooser and monitor) and a web view client, both bound to this activity.
     */
    open fun setupWebView() {
        webView?.addUserAgentStr("rebeka ")
        webView?.setChromeClient(this, binding.webviewContainer, WebViewFileChooser(), WebViewMonitorTrack())
        val webViewClient = XYWebViewClientImplV2(this, null)
        webView?.setWebViewClient(webViewClient)
    }

    /**
     * Reads the statusBar and fullscreen query parameters from link. "0" sets FLAG_FULLSCREEN, "1"
     * and "2" call the utility modes, and any other value, including a missing one, follows the
     * theme type. An empty link changes nothing.
     */
    private fun applyStatusBar() {
        val rawUrl = link
        if (TextUtils.isEmpty(rawUrl)) {
            return
        }
        val statusBarType = Uri.parse(rawUrl).getQueryParameter("statusBar") ?: ""
        val fullscreen = Uri.parse(rawUrl).getQueryParameter("fullscreen") ?: ""
        XHSLog.r("dian-WebViewActivityV2", "setStatusBar statusBarType=$statusBarType, fullscreen=$fullscreen")
        when (statusBarType) {
            "0" -> {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }

            "1" -> {
                StatusBarUtils.setStatusBarLightMode(this)
            }

            "2" -> {
                StatusBarUtils.setDarkMode(this)
            }

            else -> {
                if (getThemeType() == "dark") {
                    StatusBarUtils.setDarkMode(this)
                } else {
                    StatusBarUtils.setLightMode(this)
                }
            }
        }


        // Only the exact string "true" matches. It hides the toolbar and zeroes the top inset so
        // content draws under the transparent status bar.
        if (fullscreen == "true") {
            hideNavBar()
            resetInsets()
        }
    }

    private fun hideNavBar() {
        binding.headerBinding.toolBar.hide()
    }

    private fun setFullscreenInsets(isFullScreen: Boolean) {
        val view = window.decorView
        // The listener stays on the decor view for the activity's lifetime, so later inset passes
        // keep the same top handling.
        view.setOnApplyWindowInsetsListener { v, insets ->
            applyInsets(isFullScreen, v, insets)
        }
        // Forces a new inset pass so the listener takes effect now rather than at the next layout
        // change.
        ViewCompat.requestApplyInsets(view)
        window.statusBarColor = Color.TRANSPARENT
    }

    private fun resetInsets() {
        setFullscreenInsets(false)
    }

    /**
     * A null or empty URL leaves the overlay as it is. The marker is a plain substring match
     * anywhere in the URL, query or not.
     */
    private fun updateLoading(url: String?) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        if (url!!.contains("disableNativeLoading=yes")) {
            hideLoading()
        } else {
            showLoading()
        }
    }

    private fun showLoading() {
        if (nativeLoadingEnabled) {
            binding.loadingContainer.show()
        }
    }

    fun hideLoading() {
        XHSLog.r("dian-WebViewActivityV2", "dismissLoading")
        binding.loadingContainer.hide()
    }

    /**
     * The bridges are mounted before loadUrl, so they are present when the first page starts
     * loading.
     */
    override fun openLink() {
        XHSLog.r("dian-WebViewActivityV2", "openLink add  bridge")
        webView?.mountBridgeMethod(getBridgeName())
        webView?.addBridge(webView?.webViewBridgeV3, "XHSBridge")
        loadUrl()
    }

    /**
     * Open so subclasses can mount the bridge under another name.
     */
    protected open fun getBridgeName():String {
        return "dotsweb"
    }

    override fun openNewPage(newUrl: String) {
        XHSLog.r("dian-WebViewActivityV2", "openNewPage newUrl=$newUrl")
        startActivity(buildIntent(this, newUrl))
    }

    /**
     * Unlike loadUrl, this does not append the query parameters. It re-derives the toolbar,
     * overlay, status bar and background from the new URL.
     */
    override fun changeUrl(url: String) {
        XHSLog.r("dian-WebViewActivityV2", "changeUrl url=$url")
        link = url
        webView?.changeUrl(link)
        updateNavBar(link)
        updateLoading(link)
        applyStatusBar()
        setBackgroundColor()
    }

    override fun changeTitleIfNeed(title: String) {
        if (title.isNotEmpty()) {
            setTitle(title)
        }
    }

    /**
     * At 90 or above, hiding the overlay is posted to the UI thread. The duration is reported only
     * at exactly 100. For example, if onCreate ran at 10000ms of elapsed time and progress reaches
     * 100 at 11250ms, "success" is sent with 1250.
     */
    override fun progressChange(progress: Int) {
        XHSLog.r("dian-WebViewActivityV2", "progressChange progress=$progress")
        if (progress >= 90) {
            runOnUiThread {
                hideLoadingOnUi(this)
            }
        }

        if (progress == 100 && !loadReported) {
            if (startTime <= 0) {
                return
            }
            loadReported = true
            val duration = SystemClock.elapsedRealtime() - startTime
            XHSLog.r("dian-WebViewActivityV2", "webview load duration=${duration}ms, url=$link")
            APMTrackerUtils.webviewDuration(link, duration, "success")
        }
    }

    override fun onPageFinished() {
        XHSLog.r("dian-WebViewActivityV2", "onPageFinished")
    }

    override fun onPageStarted() {
        XHSLog.r("dian-WebViewActivityV2", "onPageStarted")
    }

    /**
     * The link is decorated first, so the toolbar, overlay and status bar checks and the log all
     * see the URL actually loaded. Open for subclasses.
     */
    open fun loadUrl() {
        link = appendQueryParams(link)
        updateNavBar(link)
        updateLoading(link)
        applyStatusBar()
        XHSLog.r("dian-WebViewActivityV2", "loadUrl: $link")
        webView?.loadUrl(link)
        loadState = "loading"
    }

    /**
     * Reloads the current page without decorating link again.
     */
    override fun reloadUrl() {
        XHSLog.r("dian-WebViewActivityV2", "reloadUrl")
        showLoading()
        webView?.reload()
        loadState = "loading"
    }

    /**
     * Hides the web view and shows the error page. A failure is reported only if no success or
     * failure was sent before, so an error after progress 100 adds no metric.
     */
    override fun show404Page(errMsg: String) {
        XHSLog.r("dian-WebViewActivityV2", "show404Page errMsg=$errMsg")
        hideLoading()
        loadState = "failed"
        webView?.visibility = View.GONE
        binding.errorPageBinding.root.show()
        setTitle("服务器出错")

        if (!loadReported) {
            if (startTime <= 0) {
                return
            }
            loadReported = true
            val duration = SystemClock.elapsedRealtime() - startTime
            XHSLog.r("dian-WebViewActivityV2", "webview load failed duration=${duration}ms, url=$link")
            APMTrackerUtils.webviewDuration(link, duration, "fail", errMsg)
        }
    }


    override fun openWithExplorer() {
    }

    override fun copyUrl() {
    }

    /**
     * The web view is made visible again only when its implementation is a FrameLayout; otherwise
     * its visibility is left as show404Page set it.
     */
    override fun hideErrorPage() {
        XHSLog.r("dian-WebViewActivityV2", "hideErrorPage")
        binding.errorPageBinding.root.hide()
        val view = webView as? FrameLayout
        view?.visibility = View.VISIBLE
    }

    /**
     * Skipped while link is empty. A failure to resolve or apply the colour is logged and not
     * rethrown.
     */
    private fun setBackgroundColor() {
        if (TextUtils.isEmpty(link)) {
            return
        }
        try {
            webView?.setBackground(getColor(R.color.dots_webview_bg))
        } catch (th: Exception) {
            XHSLog.errorAppLogWithThrowable("dian-WebViewActivityV2", "setBackgroundColor", th)
        }
    }

    /**
     * A substring match like updateLoading's: "naviHidden=yes" anywhere in the URL hides the
     * toolbar, otherwise it is shown.
     */
    private fun updateNavBar(url: String) {
        if (url.contains("naviHidden=yes")) {
            binding.headerBinding.toolBar.hide()
        } else {
            binding.headerBinding.toolBar.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recorded before the web view is requested, so the reported duration includes web view
        // creation.
        startTime = SystemClock.elapsedRealtime()
        loadReported = false
        binding = WebviewActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        link = getRawUrlFromIntent()
        XHSLog.r("dian-WebViewActivityV2", "WebViewActivityV2 onCreate mLink=$link")
        // Everything that needs the web view runs inside this callback. If it delivers null, the
        // activity finishes.
        WebViewProvider.createWebView(this, link) { xyWebView, isR1Core ->
            webView = xyWebView
            XHSLog.r("dian-WebViewActivityV2", "WebViewActivityV2 onCreate xyWebView=${webView}")
            if (webView == null) {
                XHSLog.errorAppLog("dian-WebViewActivityV2", "webview is null, finish")
                this@WebViewActivityV2.finish()
            } else {
                trackR1Cover(webView?.isR1Core() == true)

                // r1-core 模式：注册原生 widget 伪标签
                if (webView?.isR1Core() == true) {
                    webView?.registerNativeWidgets(
                        listOf("dots-rn"),
                        dotsRNWidgetManager
                    )
                }

                // The view is attached and told the activity was created before openLink loads the
                // first URL.
                binding.webviewContainer.addView(webView)
                webView?.activityCreate(this)

                openLink()
                initTopBarAndTitle()
                setupWebView()
            }

        }

        // Wired up whether or not a web view was delivered; onRetryClick reloads through a
        // null-checked call.
        binding.errorPageBinding.retryButton.setOnClickListener { view ->
            onRetryClick(this, view)
        }
    }

    override fun onResume() {
        super.onResume()
        webView?.activityResume()
    }

    /**
     * The web view is paused before the superclass pause runs.
     */
    override fun onPause() {
        webView?.activityOnPause()
        super.onPause()
    }

    /**
     * The web view is detached from its parent before destroyView, then nulled so later callbacks
     * do nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        dotsRNWidgetManager.destroyAll()
        webView?.activityDestroy()
        hideLoading()
        if (webView != null) {
            if (webView?.parent != null) {
                (webView as View).parent.let {
                    (it as ViewGroup).removeView(webView as View)
                }
            }
            webView?.destroyView()
            webView = null
        }
    }

    /**
     * The page bridge gets the first chance to handle back, and a true result stops the activity
     * from closing.
     */
    override fun onBackPressed() {
        if (webView?.webViewBridgeV3?.interceptBackPressed() == true) {
            return
        }

        super.onBackPressed()
    }

    /**
     * This override and those below only delegate to the default implementations.
     */
    override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: XYLocationPermissionCallback?
    ) {
        super.onGeolocationPermissionsShowPrompt(origin, callback)
    }

    override fun onPermissionRequest(proxy: IXYWebPermissionRequestProxy?) {
        super.onPermissionRequest(proxy)
    }

    override fun showSslErrorPage(callBack: () -> Unit) {
        super.showSslErrorPage(callBack)
    }

    override fun trackWhiteScreenError(url: String, dotsRequestId: String, xhsTraceId: String) {
        super.trackWhiteScreenError(url, dotsRequestId, xhsTraceId)
    }
}
