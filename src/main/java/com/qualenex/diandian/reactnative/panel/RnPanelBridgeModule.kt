/*
 * Routes React Native bridge calls: the three panel methods are handled here on the main thread
 * against a panel from RnPanelHost, and every other method, plus constants and remoteRequire, goes
 * to the wrapped XhsReactXYBridgeModule. dispatch reads the method name and parses args on the
 * calling thread. It then posts to the main handler, which resolves the session id and panel id,
 * picks a panel, runs the command and resolves the promise with the adapted result. oldRnV2Bridge
 * is copied from the delegate at construction and after each forwarded call.
 */
package com.qualenex.diandian.reactnative.panel

import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.annotation.Keep
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.extraInfo
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.module.annotations.ReactModule
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.rn.bridge.react.ReactHorizonAdapter
import com.lorvodex.rn.bridge.xyrnbridge.ReactXYBridgeModule
import com.lorvodex.rn.bridge.xyrnbridge.ReactXYBridgePackage
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhsreactnative.basicbridge.XhsReactXYBridgeModule

/**
 * RN 面板桥：拦截面板生命周期与刷新相关方法，其余委托 [XhsReactXYBridgeModule]。
 */
@Keep
@ReactModule(name = "XYRNBridge")
class RnPanelBridgeModule(context: ReactApplicationContext) : ReactXYBridgeModule(context) {

    /**
     * A second bridge module on the same context. Forwarded calls, constants and remoteRequire all
     * go to it, so its teardown is driven from onCatalystInstanceDestroy.
     */
    private val delegate: XhsReactXYBridgeModule = XhsReactXYBridgeModule(context)
    /**
     * 面板命令在 Android 主线程执行。
     */
    private val handler = Handler(Looper.getMainLooper())

    init {
        // Makes the inherited field match the delegate from the start; forward copies it again
        // after each delegated call.
        oldRnV2Bridge = delegate.oldRnV2Bridge
        XHSLog.c(TAG, "bridge initialized")
    }

    override fun getConstants(): Map<String, Any?>? = delegate.constants

    @ReactMethod
    fun invoke(params: ReadableMap, promise: Promise) {
        dispatch(params, promise, sync = false)
    }

    @ReactMethod
    fun invokeSync(params: ReadableMap, promise: Promise) {
        dispatch(params, promise, sync = true)
    }

    @ReactMethod
    fun remoteRequire(requestCode: Int, promise: Promise) {
        delegate.remoteRequire(requestCode, promise)
    }

    private fun dispatch(params: ReadableMap, promise: Promise, sync: Boolean) {
        val paramsMap = params.toHashMap()
        val method = paramsMap["method"] as? String
        // A missing or non-string method is null, which is not in the set, so it is forwarded as
        // well.
        if (method !in PANEL_METHODS) {
            forward(params, promise, sync)
            return
        }

        // Keeps only String-keyed entries, and a missing or non-map args gives an empty map. For
        // example, {1: x, "data": y} becomes {"data": y}.
        val args = (paramsMap["args"] as? Map<*, *>).orEmpty().entries
            .mapNotNull { (key, value) -> (key as? String)?.let { it to value } }
            .toMap()

        /**
         * 参数在调用线程解析，面板查找与命令执行在主线程进行。
         */
        handler.post {
            // If the instance went away before this runs, the post returns without touching any
            // panel or the promise.
            if (!reactContext.hasActiveCatalystInstance()) return@post
            val data = RnPanelCommand.toMap(args["data"])
            // A top-level session id takes precedence over one inside data. A non-string id
            // becomes null for the lookup.
            val sessionId = args["trade_rnview_session_id"]
                ?: data?.get("trade_rnview_session_id")
            val sessionKey = sessionId as? String

            /** 从 RN 实例 URL 中读取面板实例 id。 */
            val panelId = ((reactContext.catalystInstance.extraInfo as? Map<*, *>)
                ?.get("url") as? String)
                ?.let { Uri.parse(it).getQueryParameter("rn_panel_instance_id") }

            val candidates = RnPanelHost.findPanels(reactContext, sessionKey, panelId)
            /** 没有候选面板且请求未指向具体面板时交给通用桥。 */
            if (candidates.isEmpty() && method != METHOD_CALLBACK && sessionKey == null && panelId == null) {
                forward(params, promise, sync)
                return@post
            }
            // Only the first candidate is considered. It is dropped when there is no session id
            // and the panel id differs from its own. For example, panelId "a" with a candidate of
            // "b" gives no panel and a failure result.
            val panel = candidates.firstOrNull()?.takeIf {
                sessionKey != null || panelId == null || panelId == it.panelId
            }
            val result = if (panel == null) {
                XHSLog.z(TAG, "panel unavailable: method=$method candidates=${candidates.size}")
                XYHorizonBridgeResult.fail(-1, "panel missing or ambiguous")
            } else try {
                when (method) {
                    // If parse returns null because of an unknown eventKey or bad data, the result
                    // is a failure and the panel is not called.
                    METHOD_CALLBACK -> RnPanelCommand.parse(args)?.let(panel::handle)
                        ?: XYHorizonBridgeResult.fail(-1, "invalid panel command")
                    METHOD_REMOVE -> {
                        panel.close("rn_request")
                        XYHorizonBridgeResult.success(true)
                    }
                    else -> panel.updateNonBlock(args)
                }
            } catch (_: IllegalStateException) {
                // An IllegalStateException from the panel becomes a failure result, so the promise
                // is still resolved.
                XYHorizonBridgeResult.fail(-1, "panel no longer active")
            }
            XHSLog.c(TAG, "panel response: method=$method code=${result.code}")
            promise.resolve(ReactHorizonAdapter.adapt(result))
        }
    }

    /**
     * The sync flag comes from whichever of invoke or invokeSync started the call.
     */
    private fun forward(params: ReadableMap, promise: Promise, sync: Boolean) {
        if (sync) delegate.invokeSync(params, promise) else delegate.invoke(params, promise)
        // 委托调用后重新同步委托的旧版桥。
        oldRnV2Bridge = delegate.oldRnV2Bridge
    }

    override fun onCatalystInstanceDestroy() {
        // Drops queued panel posts first, so none of them runs against a destroyed instance.
        handler.removeCallbacksAndMessages(null)
        delegate.onCatalystInstanceDestroy()
        super.onCatalystInstanceDestroy()
    }

    companion object {
        private const val TAG = "dian-RnPanelBridge"
        const val METHOD_CALLBACK = "tradeRnPanelCallback"
        private const val METHOD_REMOVE = "removeReactNonBlockContainer"
        private const val METHOD_UPDATE = "updateReactNonBlockContainer"
        /**
         * dispatch uses membership in this set to decide whether a method is handled here.
         * METHOD_UPDATE reaches updateNonBlock through the else branch.
         */
        private val PANEL_METHODS = setOf(METHOD_CALLBACK, METHOD_REMOVE, METHOD_UPDATE)

        /** 向 ReactXYBridgePackage 注册面板桥。 */
        fun install() {
            // Each time the factory is used, it builds a new module with its own delegate.
            ReactXYBridgePackage.register(RnPanelBridgeModule::class.java) { context ->
                RnPanelBridgeModule(context)
            }
        }
    }
}
