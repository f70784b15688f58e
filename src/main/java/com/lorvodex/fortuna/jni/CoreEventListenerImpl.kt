/*
 * Turns native core callbacks into StreamEvent objects and hands each one to a single transport
 * observer. Token deltas, tool-call starts and results, surface commands and completions are each
 * wrapped in their matching event type. Surface-command payload JSON is first parsed into a map
 * with Gson, and an empty completion error message becomes null. State changes and custom events
 * only go to the debug log and never reach the observer. Each callback first consults PatchProxy
 * and returns early if it reports the call handled.
 */
package com.lorvodex.fortuna.jni

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorvodex.fortuna.event.StreamEvent
import com.lorvodex.fortuna.log.FortunaLogger
import com.lorvodex.fortuna.transport.IFortunaTransportObserver
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Type

/**
 * [ICoreEventListener] implementation
 *
 * Stream events are forwarded to [IFortunaTransportObserver];
 * state changes and custom events are only logged.
 */
internal class CoreEventListenerImpl(
    private val observer: IFortunaTransportObserver
) : ICoreEventListener {

    companion object {
        private const val TAG = "CoreEventListener"
        /**
         * The shared Gson instance and type token are reused for every surface-command parse.
         */
        private val gson = Gson()
        /**
         * The anonymous TypeToken subclass keeps the generic map type at runtime, so Gson builds a
         * map. Payload numbers then arrive as Double and nested objects as maps.
         */
        private val mapType: Type = object : TypeToken<Map<String, Any>>() {}.type
    }

    // ==================== Forwarded Events ====================

    override fun onTokenDelta(sessionId: String, delta: String, isFirst: Boolean) {
        // If PatchProxy reports the call handled, the observer gets no event for this delta.
        if (PatchProxy.proxyVoid3Para(sessionId, delta, isFirst, this, CoreEventListenerImpl::class.java, 66938)) return
        observer.onTransportDidReceiveEvent(
            StreamEvent.TokenDelta(
                sessionId = sessionId,
                delta = delta,
                isFirst = isFirst
            )
        )
    }

    override fun onToolCallStart(
        sessionId: String,
        toolCallId: String,
        toolName: String,
        argsJson: String
    ) {
        if (PatchProxy.proxyVoid4Para(sessionId, toolCallId, toolName, argsJson, this, CoreEventListenerImpl::class.java, 66941)) return
        // argsJson is forwarded as the raw string, unlike the surface-command payload, which is
        // parsed here.
        observer.onTransportDidReceiveEvent(
            StreamEvent.ToolCallStart(
                sessionId = sessionId,
                toolCallId = toolCallId,
                toolName = toolName,
                argsJson = argsJson
            )
        )
    }

    override fun onToolCallResult(
        sessionId: String,
        toolCallId: String,
        resultJson: String,
        isError: Boolean
    ) {
        if (PatchProxy.proxyVoid4Para(sessionId, toolCallId, resultJson, isError, this, CoreEventListenerImpl::class.java, 66945)) return
        // resultJson stays unparsed and isError is passed through as given, leaving the observer
        // to interpret failed results.
        observer.onTransportDidReceiveEvent(
            StreamEvent.ToolCallResult(
                sessionId = sessionId,
                toolCallId = toolCallId,
                resultJson = resultJson,
                isError = isError
            )
        )
    }

    override fun onSurfaceCommand(sessionId: String, commandType: String, payloadJson: String) {
        if (PatchProxy.proxyVoid3Para(sessionId, commandType, payloadJson, this, CoreEventListenerImpl::class.java, 66947)) return
        // Empty JSON skips Gson and yields an empty map. Malformed JSON is logged and also yields
        // an empty map, so the command is still forwarded to the observer.
        val payload: Map<String, Any> = if (payloadJson.isNotEmpty()) {
            try {
                gson.fromJson<Map<String, Any>>(payloadJson, mapType)
            } catch (e: Exception) {
                FortunaLogger.error(TAG, "Failed to parse SurfaceCommand payloadJson: ${e.message}", e)
                emptyMap()
            }
        } else {
            emptyMap()
        }
        observer.onTransportDidReceiveEvent(
            StreamEvent.SurfaceCommand(
                sessionId = sessionId,
                commandType = commandType,
                payloadData = payload
            )
        )
    }

    override fun onComplete(sessionId: String, reason: String, errorMsg: String) {
        if (PatchProxy.proxyVoid3Para(sessionId, reason, errorMsg, this, CoreEventListenerImpl::class.java, 66951)) return
        // ifEmpty maps "" to null, so a normal completion carries no error, while "timeout" would
        // be kept as is.
        observer.onTransportDidReceiveEvent(
            StreamEvent.Complete(
                sessionId = sessionId,
                reason = reason,
                errorMsg = errorMsg.ifEmpty { null }
            )
        )
    }

    // ==================== Debug Events (Log Only) ====================

    override fun onStateChanged(sessionId: String, state: Int) {
        if (PatchProxy.proxyVoid2Para(sessionId, state, this, CoreEventListenerImpl::class.java, 66954)) return
        // The state is logged as the raw integer received from native code and is not translated
        // here.
        FortunaLogger.debug(TAG, "[StateChanged] session=$sessionId, state=$state")
    }

    override fun onCustomEvent(sessionId: String, eventType: String, payloadJson: String) {
        if (PatchProxy.proxyVoid3Para(sessionId, eventType, payloadJson, this, CoreEventListenerImpl::class.java, 66957)) return
        // Only the session and type are logged. payloadJson is neither parsed nor forwarded.
        FortunaLogger.debug(TAG, "[CustomEvent] session=$sessionId, type=$eventType")
    }

}
