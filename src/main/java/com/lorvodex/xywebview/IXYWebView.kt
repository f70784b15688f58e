/*
 * Abstract FrameLayout base for a web view, where each subclass wraps one web engine core and
 * supplies the abstract loading, JavaScript, settings and lifecycle members. The companion picks a
 * core, builds and initialises an instance through it, and keeps process-wide flags. Instance
 * lifecycle and result calls from the host activity are fanned out to two bridge objects, the V2
 * bridge first and then the V3 bridge. The chrome client kept here also receives activity results.
 */
package com.lorvodex.xywebview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.MutableContextWrapper
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import com.zenlafen.web.sdk.R1SdkManager
import com.zenlafen.web.sdk.external.interfaces.IEmbeddedWidgetClientFactory
import com.lorvodex.xhsreactnative.util.ActivityUtils
import com.lorvodex.xywebview.client.IXYWebViewChromeClient
import com.lorvodex.xywebview.client.IXYWebViewClient
import com.lorvodex.xywebview.client.IXYWebViewRenderProcessClient
import com.lorvodex.xywebview.client.XYWebViewChromeClient
import com.lorvodex.xywebview.entities.HideScrollbarMode
import com.lorvodex.xywebview.entities.XYHitTestResult
import com.lorvodex.xywebview.entities.XYWebBackForwardList
import com.lorvodex.xywebview.entities.XYWebSettings
import com.lorvodex.xywebview.interfaces.IXYWebActView
import com.lorvodex.xywebview.interfaces.IXYWebViewBridge
import com.lorvodex.xywebview.interfaces.IXYWebViewFileChooser
import com.lorvodex.xywebview.interfaces.IXYWebViewTrack
import com.lorvodex.xywebview.interfaces.XYWebViewExtension
import com.lorvodex.xywebview.scroll.XYWebViewHeightArg
import com.lorvodex.xywebview.scroll.XYWebViewScrollListener
import com.lorvodex.xywebview.webview.BaseNativeWidget
import com.lorvodex.xywebview.webview.core.WebViewCoreContext
import com.lorvodex.xywebview.webview.core.getDefaultWebViewCoreContext
import java.util.concurrent.Executor

abstract class IXYWebView : FrameLayout {
	/**
	 * Written only through the internal setFromCache and read by isFromCache(); false for every
	 * newly constructed view until set.
	 */
	private var isFromCache = false

// business
	var webViewBridge: IXYWebViewBridge = XYWebViewExtension.getWebViewBridgeV2()
	var webViewBridgeV3: IXYWebViewBridge = XYWebViewExtension.getWebViewBridgeV3()

	companion object {
		const val NEW_BRIDGE_NAME = "XHSBridge"
		const val BRIDGE_NAME = "xhsbridge"

		// Companion state, so it is shared by every instance in the process; createWebView sets it
		// to true after each successful creation.
		private var webViewCreatedOnce = false
		// Process-wide value that only the companion getter and setter touch; the instance
		// setUserAgent overload does not write it.
		private var userAgent = ""

		/**
		 * webview 到底有没有创建过
		 */
		fun getWebViewCreatedOnce(): Boolean {
			return webViewCreatedOnce
		}

		/**
		 * 设置webview 是否创建过
		 */
		fun setWebViewCreatedOnce(boolean: Boolean) {
			webViewCreatedOnce = boolean
		}

		fun setUserAgent(ua: String) {
			userAgent = ua
		}

		fun getUserAgent(): String {
			return userAgent
		}

		// When useSysWebview is true the default core context's core is used, otherwise
		// WebViewCoreContext.core(); initWebView runs before the optional toast and before the
		// created-once flag is set.
		fun createWebView(context: Context, useSysWebview: Boolean = false): IXYWebView {
			val webViewCore = if (useSysWebview) getDefaultWebViewCoreContext().core else WebViewCoreContext.core()
			return webViewCore.obtainNewWebView(context).also {
				it.initWebView()
				if (WebViewCoreContext.toastCore) {
					// The base isR1Core returns false, so the version toast appears only for
					// subclasses that override it.
					if (it.isR1Core()) {
						Toast.makeText(context, "R1内核,版本号:${R1SdkManager.getUaVersion(context)}", Toast.LENGTH_SHORT).show()
					} else {
						Toast.makeText(context, "系统内核", Toast.LENGTH_SHORT).show()
					}
				}
				setWebViewCreatedOnce(true)
			}
		}

		// This method and getDefaultUserAgent always go to WebViewCoreContext.core() and have no
		// system-core choice.
		fun setWebContentsDebuggingEnabled(enable: Boolean) {
			WebViewCoreContext.core().setWebContentsDebuggingEnabled(enable)
		}

		fun getDefaultUserAgent(context: Context) =
				WebViewCoreContext.core().getDefaultUserAgent(context)
	}

	constructor(context: Context) : super(context)

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

	constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

// business begin
	abstract fun isWebViewNull(): Boolean

	abstract fun goBack()

	abstract fun reload()

	abstract fun goForward()

	abstract fun canGoBack(): Boolean?

	abstract fun goBackOrForward(int: Int)

// helper
	private var chromeClient: XYWebViewChromeClient? = null

	/**
	 * This field is separate from the abstract setChromeClient overloads; here only
	 * onActivityResult reads it.
	 */
	fun getChromeClient() = chromeClient

	fun setChromeClient(webViewClient: XYWebViewChromeClient?) {
		chromeClient = webViewClient
	}

	/**
	 * 判断是否存在活动的Activity
	 */
	inline fun <T> uiRun(context: Context, crossinline body: () -> T) {
		// Unwraps one level of MutableContextWrapper so a wrapped Activity is still recognised.
		var ctx = when (context) {
			is MutableContextWrapper -> context.baseContext
			else -> context
		}

		// Body runs only when the context is an Activity that ActivityUtils reports as running;
		// any other context, such as a wrapped Application, drops the body silently, and its
		// result is discarded either way.
		when (ctx) {
			is Activity -> {
				if (!ActivityUtils.checkActivityRunning(ctx)) {
					return
				}
				ctx.runOnUiThread {
					body()
				}
			}
			else -> return
		}
	}

	/**
	 * Both bridges get the same activity, this view and the optional container info.
	 */
	fun activityCreate(webViewActivity: Activity, containerInfo: HashMap<String, Any>? = null) {
		webViewBridge?.activityCreate(webViewActivity, this, containerInfo)
		webViewBridgeV3?.activityCreate(webViewActivity, this, containerInfo)
	}

	fun interceptBackPressed(): Boolean? {
		// The V3 bridge takes precedence: if it returns true, the V2 bridge is not asked;
		// otherwise the V2 answer, possibly false or null, is returned.
		if (webViewBridgeV3?.interceptBackPressed() == true) return true
		return webViewBridge?.interceptBackPressed()
	}

	fun changeUrl(url: String) {
		webViewBridge?.changeUrl(url)
		webViewBridgeV3?.changeUrl(url)
	}

	fun navigationRightBtnHandle() {
		webViewBridge?.navigationRightBtnHandle()
		webViewBridgeV3?.navigationRightBtnHandle()
	}

	fun activityOnPause() {
		webViewBridge?.onPause()
		webViewBridgeV3?.onPause()
	}

	fun activityResume() {
		webViewBridge?.onResume()
		webViewBridgeV3?.onResume()
	}

	fun activityResume(resumeType: Int) {
		webViewBridge?.onResume(resumeType)
		webViewBridgeV3?.onResume(resumeType)
	}

	fun activityDestroy() {
		webViewBridge?.onDestroy()
		webViewBridgeV3?.onDestroy()
	}

	/**
	 * The chrome client is called after both bridges and is the only receiver given the activity
	 * itself.
	 */
	fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
		webViewBridge?.onActivityResult(this, requestCode, resultCode, data)
		webViewBridgeV3?.onActivityResult(this, requestCode, resultCode, data)
		chromeClient?.onActivityResult(activity, requestCode, resultCode, data)
	}

	fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
		webViewBridge?.onRequestPermissionsResult(requestCode, permissions, grantResults)
		webViewBridgeV3?.onRequestPermissionsResult(requestCode, permissions, grantResults)
	}

	fun enableBridge(): Boolean? {
		// Asks only the V2 bridge; interceptUrlBeforeLoad below does the same.
		return webViewBridge?.enableBridge()
	}

	fun interceptUrlBeforeLoad(url: String): String? {
		return webViewBridge?.interceptUrlBeforeLoad(url)
	}

	abstract fun dealWithExtendWeb(url: String)

	abstract fun addUserAgentStr(ua: String)

	abstract fun setExternalConfig()

// sdk
	abstract fun evaluateJS(js: String?)

	abstract fun evaluateJS(js: String?, callback: ((String) -> Unit)?)

	/**
	 * 是否是R1内核
	 */
	open fun isR1Core(): Boolean {
		// Subclasses for that core override this; it decides which toast createWebView shows.
		return false
	}

	abstract fun setWebViewOverScrollMode(mode: Int)

	abstract fun setOriginLayerType()

	abstract fun getWebViewUrl(): String?

	abstract fun callJsCallback(action: String?, data: String?)  

	abstract fun callJsFunction(functionName: String?)

	abstract fun callJsFunction(functionName: String?, value: String?)

	abstract fun callJsFunctionV2(action: String?, data: String?)

	abstract fun callJsFunctionV2(action: String?, data: String?, value: String?)

	/**
	 * 设置滚动监听
	 */
	abstract fun setScrollListener(scrollListener: XYWebViewScrollListener)

	abstract fun initWebView()

	abstract fun getProgress(): Int

	abstract fun hideScrollbar(mode: HideScrollbarMode)

	abstract fun setUserAgent(userAgent: String)

	abstract fun getHeightArg(): XYWebViewHeightArg

	abstract fun clearCache(includeDiskFiles: Boolean)

	/**
	 * 清除所有历史
	 */
	abstract fun clearHistory()

	/**
	 * back history webview
	 */
	abstract fun copyBackForwardList(): XYWebBackForwardList?

	/**
	 * 恢复webview
	 */
	abstract fun onResume()

	/**
	 * 暂停webview
	 */
	abstract fun onPause()

	abstract fun loadUrl(url: String)

	abstract fun loadUrl(url: String, headers: Map<String, String>)

	abstract fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?)

	abstract fun stopLoading()

	/**
	 * 删除一些js暴露的方法
	 */
	abstract fun removeJavaScriptInterface(interfaceName: String)

	/**
	 * 设置ChromeClient
	 */
	abstract fun setChromeClient(activity: IXYWebActView, webview_contain: LinearLayout?, webviewFileChooser: IXYWebViewFileChooser, webviewMonitorTrack: IXYWebViewTrack)

	/**
	 * Both registerNativeWidgets overloads report false unless a subclass overrides them.
	 */
	open fun registerNativeWidgets(tags: List<String>, widgetsFactory: IEmbeddedWidgetClientFactory): Boolean {
		return false
	}

	open fun registerNativeWidgets(widgets: List<BaseNativeWidget>): Boolean {
		return false
	}

	abstract fun requestWebViewFocus()

	/**
	 * 禁用javascript
	 */
	abstract fun disableJavaScript()

	abstract fun enableJavaScript()

	abstract fun disableSystemDarkMode()

	abstract fun setWebViewRenderProcessClient(executor: Executor, webViewRenderProcessClient: IXYWebViewRenderProcessClient)

	/**
	 * 设置自定义WebViewClient
	 */
	abstract fun setWebViewClient(webViewClient: IXYWebViewClient)

	abstract fun setChromeClient(webViewClient: IXYWebViewChromeClient)

	abstract fun addBridge(jsBridge: IXYWebViewBridge?, bridgeName: String)

	abstract fun getWebViewContext(): Context?

	abstract fun addJavascriptInterface(obj: Any, interfaceName: String)

	abstract fun getHitTestResult(): XYHitTestResult

	abstract fun enableSlowWholeDocumentDraw()

	abstract fun getWebViewScrollY(): Int

	/**
	 * Only the V3 bridge is told; the tag defaults to null.
	 */
	open fun mountBridgeMethod(tag: Any? = null) {
		webViewBridgeV3?.onMountBridgeMethod(tag)
	}


	abstract fun resetWebViewClient()

	abstract fun setBackground(color: Int)

	abstract fun setAcceptThirdPartyCookies(acceptable: Boolean)

	/**
	 * No-op by default; subclasses may override it to apply the setting.
	 */
	open fun setJsCodeCacheEnable(jsCodeCacheEnable: Boolean, codeCacheDir: String? = null) {

	}

	abstract fun setInitialScale(scaleInPercent: Int)

	abstract fun setMediaAutoPlay(mute: Boolean)

	abstract fun setLongClickListener(longClick: (XYHitTestResult) -> Boolean)


	abstract fun setHttpAuthUsernamePassword(host: String?, realm: String?, username: String, password: String)

	abstract fun getHttpAuthUsernamePassword(host: String?, realm: String?): Array<out String?>?

	abstract fun updateWebSettings(webSetting: XYWebSettings)

	abstract fun pauseTimers()

	abstract fun resumeTimers()

	/**
	 * 销毁webview
	 */
	abstract fun destroyView()

	abstract fun clearView()

	/**
	 * Reports the flag set through setFromCache, false by default.
	 */
	fun isFromCache(): Boolean {
		return isFromCache
	}

	internal fun setFromCache(fromCache: Boolean) {
		this.isFromCache = fromCache
	}

	/**
	 * Always reports a horizontal scroll range of zero, whatever the content width.
	 */
	override fun computeHorizontalScrollRange(): Int {
		return 0
	}
}
