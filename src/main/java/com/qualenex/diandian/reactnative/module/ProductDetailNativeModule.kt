/*
 * Exposes product-detail sessions to JavaScript as the ProductDetailNative module and sends their
 * progress back as device events. start checks the id, cancels all live sessions, then builds a
 * ProductDetailSession over a long-link data source and stores it under the detail id. That id
 * also serves as the session id returned to JavaScript. Session callbacks convert each UI state
 * through ProductDetailStateConverter and emit state, done or error events. Done and error also
 * remove the session from the shared map, as do cancel and catalyst teardown.
 */
package com.qualenex.diandian.reactnative.module

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.qualenex.diandian.model.ProductDetailUiState
import com.qualenex.diandian.reactnative.converter.ProductDetailStateConverter
import com.qualenex.diandian.reactnative.session.ProductDetailLongLinkDataSource
import com.qualenex.diandian.reactnative.session.ProductDetailSession
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.ConcurrentHashMap

/**
 * ProductDetailNative 原生 RN Module。
 */
@ReactModule(name = ProductDetailNativeModule.NAME)
class ProductDetailNativeModule(
    private val reactContext: ReactApplicationContext
) : ReactContextBaseJavaModule(reactContext) {

    companion object {
        const val NAME = "ProductDetailNative"
        private const val VERSION = "1.0.0"

        /**
         * Every payload on these events carries sessionId, so listeners can match it against the
         * id that start resolved with.
         */
        private const val EVENT_STATE = "onProductDetailState"
        private const val EVENT_DONE = "onProductDetailDone"
        private const val EVENT_ERROR = "onProductDetailError"

        private const val TAG = "dian-PDNativeModule"
    }

    /**
     * Keyed by detail id. Because start clears it first, a successful start leaves one entry until
     * that session ends or is cancelled.
     */
    private val sessions = ConcurrentHashMap<String, ProductDetailSession>()

    override fun getName(): String = NAME

    /**
     * [start] 启动详情流程。
     *
     * @param detailId 详情 ID
     * @param params `{ fromMsgId? }`
     */
    @ReactMethod
    fun start(detailId: String?, params: ReadableMap?, promise: Promise) {
        // The bad call is rejected before existing sessions are touched, so any running session
        // stays alive.
        if (detailId.isNullOrEmpty()) {
            promise.reject("E_INVALID_ARG", "detailId must not be empty")
            return
        }
        // 已有会话：全部取消后再启动新会话
        if (sessions.isNotEmpty()) {
            // The map is copied and cleared before cancelling, and each cancel is wrapped so a
            // throwing session cannot stop the rest. For example, with sessions A and B live,
            // starting C cancels both even though C has a different id.
            val stale = sessions.values.toList()
            sessions.clear()
            stale.forEach { runCatching { it.cancel() } }
            XHSLog.infoAppLog(TAG, "start: cancelled ${stale.size} stale session(s) before launching $detailId")
        }
        val fromMsgId = if (params?.hasKey("fromMsgId") == true) params.getString("fromMsgId") else null

        val dataSource = ProductDetailLongLinkDataSource()
        val session = ProductDetailSession(
            sessionId = detailId,
            productId = detailId,
            dataSource = dataSource,
            onState = { state -> emitState(detailId, state) },
            onDone = { state -> emitDone(detailId, state) },
            onError = { code, msg -> emitError(detailId, code, msg) },
        )
        // The session is stored before start() runs. If it reports done or error right away, the
        // removal in emitDone or emitError then finds this entry, and no finished session is put
        // back afterwards.
        sessions[detailId] = session
        session.start()

        val result = Arguments.createMap()
        result.putString("sessionId", detailId)
        promise.resolve(result)
    }

    /**
     * [retry] 重试。
     */
    @ReactMethod
    fun retry(detailId: String?, params: ReadableMap?, promise: Promise) {
        // 复用 start 语义：清理旧会话并重新拉起
        start(detailId, params, promise)
    }

    /**
     * [cancel] 取消。
     */
    @ReactMethod
    fun cancel(sessionId: String?, promise: Promise) {
        // An empty id resolves without error. An unknown or already finished id also resolves
        // quietly, because remove just returns null.
        if (sessionId.isNullOrEmpty()) {
            promise.resolve(null)
            return
        }
        sessions.remove(sessionId)?.cancel()
        promise.resolve(null)
    }

    /**
     * [getNativeVersion] 版本协商。
     */
    @ReactMethod
    fun getNativeVersion(promise: Promise) {
        val map = Arguments.createMap()
        map.putString("version", VERSION)
        promise.resolve(map)
    }

    // ========== 事件推送 ==========

    private fun emitState(sessionId: String, state: ProductDetailUiState) {
        val event = Arguments.createMap()
        event.putString("sessionId", sessionId)
        event.putMap("state", ProductDetailStateConverter.convertState(state))
        sendEvent(EVENT_STATE, event)
    }

    private fun emitDone(sessionId: String, state: ProductDetailUiState) {
        val event = Arguments.createMap()
        event.putString("sessionId", sessionId)
        event.putMap("finalState", ProductDetailStateConverter.convertState(state))
        sendEvent(EVENT_DONE, event)
        // The session is removed after the event is sent. A later cancel for this id finds nothing
        // and just resolves.
        sessions.remove(sessionId)
    }

    private fun emitError(sessionId: String, code: Int, msg: String) {
        val event = Arguments.createMap()
        event.putString("sessionId", sessionId)
        event.putInt("code", code)
        event.putString("msg", msg)
        sendEvent(EVENT_ERROR, event)
        sessions.remove(sessionId)
    }

    private fun sendEvent(name: String, params: WritableMap) {
        // RN 实例不活跃时直接丢弃事件
        if (!reactContext.hasActiveReactInstance()) {
            // The session keeps running and stays in the map; only this event is lost.
            XHSLog.warnAppLog(TAG, "sendEvent: react context not active, drop $name")
            return
        }
        // Emit failures are only logged, so a broken bridge does not throw back into the session
        // callback that sent the event.
        runCatching {
            reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit(name, params)
        }.onFailure { e ->
            XHSLog.errorAppLogWithThrowable(TAG, "sendEvent $name failed", e)
        }
    }

    // ========== RN 要求 ==========

    /** 事件监听（RN 框架需求）。 */
    @ReactMethod
    fun addListener(eventName: String) {
        // RN NativeEventEmitter 需要在 Module 上实现此方法
    }

    /** 事件移除（RN 框架需求）。 */
    @ReactMethod
    fun removeListeners(count: Int) {
    }

    /**
     * catalyst 实例销毁时主动取消并清理所有会话
     */
    override fun onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy()
        XHSLog.infoAppLog(TAG, "onCatalystInstanceDestroy: cleanup ${sessions.size} sessions")
        // runCatching isolates each cancel, so every session is cancelled before the map is
        // cleared.
        sessions.values.forEach { runCatching { it.cancel() } }
        sessions.clear()
    }
}
