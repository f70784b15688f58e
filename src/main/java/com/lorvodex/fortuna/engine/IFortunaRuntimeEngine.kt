/*
 * Declares the public contract of the Fortuna runtime engine. It covers lifecycle control, feeding
 * in smart messages, and sending user intents and tool results. It also has registration points
 * for decoders, preprocessors, interceptors, render adapters, tools, consent interactions, command
 * handlers and lifecycle observers. It exposes the current session and its state, plus an optional
 * on-device inference call.
 */
package com.lorvodex.fortuna.engine

import com.lorvodex.fortuna.engine.auth.consent.IConsentInteraction
import com.lorvodex.fortuna.engine.command.IFortunaCustomCommandHandler
import com.lorvodex.fortuna.engine.interceptor.FortunaPipelineType
import com.lorvodex.fortuna.engine.interceptor.IFortunaInterceptor
import com.lorvodex.fortuna.engine.lifecycle.IFortunaLifecycleObserver
import com.lorvodex.fortuna.engine.surface.ISurfaceRenderAdapter
import com.lorvodex.fortuna.engine.tool.IToolExecutor
import com.lorvodex.fortuna.engine.tool.ToolExecResult
import com.lorvodex.fortuna.smart.IFortunaPayloadDecoder
import com.lorvodex.fortuna.smart.IFortunaPayloadPreprocessor

interface IFortunaRuntimeEngine {
    val sessionId: String
    /**
     * Typed as FortunaSessionState, whose isTerminal is true for COMPLETED, CANCELLED and FAILED.
     */
    val currentState: FortunaSessionState
    /**
     * Nullable, so callers must handle the case where no session exists.
     */
    val session: FortunaSession?

    fun start()
    fun stop()
    /**
     * Suspending counterpart of stop that takes a wait limit in milliseconds.
     */
    suspend fun stopAndAwait(timeoutMillis: Long)
    fun resetForNextRound()

    /**
     * Smart messages can be passed either as raw bytes or as a string.
     */
    fun executeSmartMessage(bytes: ByteArray)
    fun executeSmartMessageString(string: String)
    fun sendUserIntent(intent: String, sessionParams: Map<String, Any?>)
    fun sendToolCallResult(result: ToolExecResult, toolCallId: String)

    /**
     * Priority is a String rather than a number, so the implementation defines which values it
     * accepts.
     */
    fun registerPayloadDecoder(decoder: IFortunaPayloadDecoder, priority: String)
    
    // AI Runtime hooks
    fun registerPayloadPreprocessor(preprocessor: IFortunaPayloadPreprocessor)
    fun addInterceptor(chain: IFortunaInterceptor, pipelineType: FortunaPipelineType)
    fun registerAdapter(adapter: ISurfaceRenderAdapter)
    fun registerTool(tool: IToolExecutor)
    fun registerConsentInteraction(key: String, tool: IConsentInteraction)
    fun registerCustomCommandHandler(handler: IFortunaCustomCommandHandler)

    fun addLifecycleObserver(observer: IFortunaLifecycleObserver)
    /**
     * Pairs with addLifecycleObserver; pass the observer that was added.
     */
    fun removeLifecycleObserver(observer: IFortunaLifecycleObserver)

    /**
     * Whether on-device model inference is available and enabled.
     */
    val isDeviceInferenceEnabled: Boolean

    /**
     * Runs on-device model inference.
     *
     * @param modelName The model to run.
     * @param input Raw feature values.
     * @param callback Called with the inference outcome.
     * @return true if inference was dispatched, false if unavailable.
     */
    fun inferDeviceModel(modelName: String, input: FloatArray, callback: ((FloatArray?, Int, Throwable?) -> Unit)?): Boolean
}
