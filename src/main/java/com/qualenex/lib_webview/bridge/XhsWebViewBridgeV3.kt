/*
 * Receives JSON bridge calls from the page, dispatches them through a horizon bridge manager, and
 * sends the results to the page's JavaScript callback. onMountBridgeMethod registers the basic
 * bridge and the custom bridges, and the manager is attached to the activity both there and in
 * activityCreate. onDestroy removes the app status listener and releases the manager. Page
 * visibility and app background or foreground changes are forwarded to window.XHSEvents. Back
 * presses go to the page's navBack handler when a back target is set, and to the WebView history
 * otherwise.
 */
package com.qualenex.lib_webview.bridge

import android.app.Activity
import android.content.Intent
import android.webkit.JavascriptInterface
import com.qualenex.lib_webview.entities.BaseBridgeParam
import com.qualenex.lib_webview.utils.BridgeParamHelper
import com.qualenex.lib_webview.utils.BridgeUtils
import com.lorvodex.bridgecore.bridge.XYHorizonBridge
import com.lorvodex.bridgecore.manager.IValueCallback
import com.lorvodex.bridgecore.manager.IXYHorizonBridgeManager
import com.lorvodex.bridgecore.manager.impl.MapHorizonAdapter
import com.lorvodex.bridgecore.manager.impl.XYHorizonBridgeManager
import com.lorvodex.rn.bridge.plugin.XhsCustomBridgeManager
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.utils.ProcessManager
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xywebview.IXYWebView
import com.lorvodex.xywebview.interfaces.IXYWebViewBridge
import java.lang.ref.WeakReference

class XhsWebViewBridgeV3 : IXYWebViewBridge() {
    val bridgeManager: IXYHorizonBridgeManager<Map<String, Any?>> by lazy {
        XYHorizonBridgeManager(MapHorizonAdapter)
    }

    /**
     * 通用Bridge内置方法库
     */
    private var basicBridge = XhsBasicHorizonBridge()

    private var bridgeTag: Any? = null

    private var backTarget: String? = null
    private var url: String? = null
    private var webViewRef: WeakReference<IXYWebView>? = null

    init {
        // Gives the basic bridge a reference to this bridge object before any call can arrive.
        basicBridge.setWebViewBridge(this)
    }

    companion object {}

    override fun onPause() {
        xywebview?.run {
            callJsFunctionV2("window.XHSEvents", "viewDidDisappear")
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        xywebview?.run {
            callJsFunctionV2("window.XHSEvents", "viewDidAppear")
        }
    }

    override fun changeUrl(url: String) {
        // A URL change clears the back target, so back presses use WebView history until the page
        // sets a new target.
        this.backTarget = null
        this.url = url
    }

    @JavascriptInterface
    fun invoke(params: String) {
        XHSLog.debugAppLog("dian-XhsWebViewBridgeV3", "params is: $params")
        // A call whose JSON parses to null or has no method does nothing. Missing args become an
        // empty map.
        val param = BridgeParamHelper.fromJson(params, BaseBridgeParam::class.java)
        val callBackId = param?.callback
        val method = param?.method
        val data = param?.args ?: HashMap<String, Any>()
        if (method != null) {
            // Without an activity, the reply has result -1 and the same message at the top level,
            // with a failure map nested as value.
            if (baseActivity == null) {
                val message = "activity is null"
                val callbackFail = LinkedHashMap<String, Any?>()
                callbackFail["result"] = -1
                callbackFail["value"] = "native execution wrong"
                callbackFail["message"] = message
                val map = LinkedHashMap<String, Any?>()
                map["result"] = -1
                map["value"] = callbackFail
                map["message"] = message
                xywebview?.callJsCallback(
                    callBackId, BridgeUtils.toJsonObject(
                        map
                    ).toString()
                )
                return
            }

            // Outside the main process, only names registered in XhsKeepProcessBridgeManager run.
            // Other calls get no callback at all.
            if (ProcessManager.getInstance()
                    .isMainProcess || XhsKeepProcessBridgeManager.isKeepProcessBridge(method)
            ) {
                bridgeManager.call(method, data, object : IValueCallback<Map<String, Any?>> {
                    override fun onReceiveValue(result: Map<String, Any?>) {
                        XHSLog.debugAppLog(
                            "dian-XhsWebViewBridgeV3", "bridge invoke result is: " + GsonUtils.gson
                                .toJson(result)
                        )
                        // Copies the result's keys and replaces value with the whole result map.
                        // For example, {result:0, value:"x"} becomes {result:0, value:{result:0,
                        // value:"x"}}.
                        val response = HashMap<String, Any?>()
                        response.putAll(result)
                        response.remove("value")
                        response["value"] = result
                        xywebview?.callJsCallback(
                            callBackId, BridgeUtils.toJsonObject(
                                response
                            ).toString()
                        )
                    }
                })
            }
        }
    }

    //<editor-fold desc="Bridge生命周期实现">
    override fun onMountBridgeMethod(tag: Any?) {
        XHSLog.debugAppLog("dian-XhsWebViewBridgeV3", "onMountBridgeMethod tag is: $tag")
        super.onMountBridgeMethod(tag)
        bridgeTag = tag
        // The basic bridge is registered first, followed by every bridge from
        // XhsCustomBridgeManager.
        val bridges = arrayOf<XYHorizonBridge>(basicBridge, *XhsCustomBridgeManager.getBridges().toTypedArray())
        bridges.let {
            bridgeManager.register(*bridges)
        }
        // The manager is attached here only if an activity already exists. activityCreate attaches
        // it again with the new activity.
        baseActivity?.let {
            bridgeManager.attach(it)
        }
    }

    override fun activityCreate(
        webViewActivity: Activity,
        webView: IXYWebView,
        map: HashMap<String, Any>?
    ) {
        super.activityCreate(webViewActivity, webView, map)
        bridgeManager.attach(webViewActivity)
        // A weak reference, so this bridge does not keep the WebView alive.
        webViewRef = WeakReference(webView)
        basicBridge.attach(webViewActivity)
        // The listener is keyed by this bridge, and onDestroy removes it by the same key.
        XYUtilsCenter.getActivityLifecycle().addOnAppStatusChangedListener(this, object : XYUtilsCenter.OnAppStatusChangedListener {
            override fun onBackground() {
                xywebview?.run {
                    callJsFunctionV2("window.XHSEvents", "onBackground")
                }
            }

            override fun onForeground(topActivity: Activity?) {
                xywebview?.run {
                    callJsFunctionV2("window.XHSEvents", "onForeground")
                }
            }

        })
    }

    override fun interceptBackPressed(): Boolean {
        val xyWebView = xywebview
        // A non-blank back target hands the back press to the page, and returning true consumes
        // it.
        if (!backTarget.isNullOrBlank()) {
            xywebview?.callJsFunction("XHSEvents.navBack")
            return true
        }
        // Goes back in WebView history when possible. It returns false when the WebView or its
        // inner view is null, or when there is no history.
        return xyWebView?.takeUnless { it.isWebViewNull() }?.run {
            canGoBack()?.takeIf {
                it
            }?.let {
                goBack();
                true
            }
        }?: false
    }

    override fun onDestroy() {
        XYUtilsCenter.getActivityLifecycle().removeOnAppStatusChangedListener(this)
        // The manager is released before super.onDestroy runs.
        bridgeManager.release()
        super.onDestroy()
    }

    override fun onActivityResult(
        webView: IXYWebView,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(webView, requestCode, resultCode, data)
        // Forwarded so bridges that started an activity receive its result.
        bridgeManager.onActivityResult(requestCode, resultCode, data)
    }
    //</editor-fold>

    fun setBackTarget(targetId: String?) {
        // A null or blank target makes back presses use WebView history.
        backTarget = targetId
    }

    override fun enableBridge() = true
}
