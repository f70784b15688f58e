/*
 * Manages at most one RN container per controller, tracked as a BindingState with a rising
 * generation number. bind builds a deeplink from the element and request, creates the container
 * through DotsModuleCenter.rnModule, and flushes consumer events that arrived while the container
 * was being created. Rebinding with the same element id, module and params returns the live
 * container instead of recreating it. onConsumerEvent and sendCrossPlatformEvent may be called
 * from any thread but deliver on the main looper, and only while the state they captured is still
 * current. Release clears the state, hands the container to onContainerReleased, destroys it and
 * detaches any adaptive-thinking consumer.
 */
package com.lorvodex.dots.element.binder.rn

import com.lorvodex.dots.element.output.rn.DotsRNElement
import android.app.Activity
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.api.DotsRNContainer
import com.lorvodex.dots.component.message.DotsAIMessageInfoProvider
import com.lorvodex.dots.data.thinking.DotsAdaptiveThinkingTargetScene
import com.lorvodex.dots.manager.getAdaptiveThinkingCoordinator
import com.lorvodex.dots.util.dotsLogger
import org.json.JSONException
import org.json.JSONObject

/**
 * Returns an id only for the one module name checked here; a missing or blank thinking_msg_id
 * gives null, which makes the binding non-adaptive.
 */
fun DotsRNElement.adaptiveThinkingMsgId(): String? {
    if (moduleName != "diandian/thinking-bubble") return null
    return (params["thinking_msg_id"] as String?)?.takeIf { it.isNotBlank() }
}

internal class DotsRNElementController(
    private val messageInfoProvider: DotsAIMessageInfoProvider?,
    private val contextProvider: () -> ChatAgentContext?,
    private val onContainerReleased: (DotsRNContainer) -> Unit,
) {
    private companion object {
        const val TAG = "DotsRNElementController"

        const val PARAM_WIDTH = "width"
        const val PARAM_HEIGHT = "height"
        const val PARAM_EXTRA_INFO = "extraInfo"
        const val PARAM_HIDDEN_LOADING = "hiddenLoading"
        const val PARAM_TARGET_SCENE = "target_scene"
        const val KEY_CONTENT_GEN_TYPE = "content_gen_type"
        const val KEY_QUESTION_MESSAGE_ORDER = "question_message_order"
        const val KEY_IF_AUTHENTIC_TOOLCALL = "if_authentic_toolcall"
        const val KEY_AUTHENTIC_TOOL_TYPE = "authentic_tool_type"
    }

    /**
     * Equality of this data class decides whether bind can reuse the live container: element id,
     * module name and the copied params must all match.
     */
    data class RnContainerIdentity(
        val elementId: String,
        val moduleName: String,
        val params: MutableMap<String, String>,
    )

    data class BindRequest(
        val activity: Activity?,
        val element: DotsRNElement,
        val widthDp: Int,
        val heightDp: Int?,
        val baseExtraInfo: Map<String, Any?>,
    )

    private data class PendingEvent(
        val eventKey: String,
        val params: MutableMap<String, Any?>,
    )

    /**
     * Per-bind record whose generation lets delayed work detect that it is stale; pendingEvents
     * buffers consumer events until container is set.
     */
    private class BindingState(
        val generation: Long,
        val identity: RnContainerIdentity,
        val thinkingMsgId: String?,
        val consumerContext: ChatAgentContext?,
    ) {
        var container: DotsRNContainer? = null
        val pendingEvents = mutableListOf<PendingEvent>()
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var currentState: BindingState? = null
    /**
     * Pre-incremented in bind, so the first binding gets generation 1.
     */
    private var nextGeneration = 0L

    /**
     * Returns null when called off the main thread, when the Activity is missing, finishing or
     * destroyed, or when building the deeplink or creating the container fails; each failure after
     * the new state is installed also releases that state.
     */
    fun bind(request: BindRequest): DotsRNContainer? {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            dotsLogger.w(
                TAG,
                "bind must run on main thread, module=${request.element.moduleName}",
            )
            return null
        }

        val identity = RnContainerIdentity(
            elementId = request.element.id,
            moduleName = request.element.moduleName,
            params = request.element.params.toMutableMap(),
        )
        val existingState = currentState
        // A matching state that already holds a container is reused; a matching state without a
        // container falls through and is rebuilt.
        existingState?.takeIf { it.identity == identity }?.container?.let { return it }

        // Tears down any previous binding, including its container and adaptive consumer, before
        // the new state is registered.
        releaseNow()

        val state = BindingState(
            generation = ++nextGeneration,
            identity = identity,
            thinkingMsgId = request.element.adaptiveThinkingMsgId(),
            consumerContext = resolveConsumerContext(),
        )
        // State is published before the container exists, so events that arrive meanwhile are
        // queued into its pendingEvents.
        currentState = state

        val activity = request.activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            dotsLogger.w(TAG, "create RN container skipped: host Activity unavailable")
            // Passing the generation makes this a no-op if the state has already been replaced.
            releaseNow(state.generation)
            return null
        }
        val deeplink = try {
            // JSONObject.put can throw JSONException, for example on a non-finite number, which is
            // caught here.
            buildDeeplink(request, isAdaptiveThinkingBinding = state.thinkingMsgId != null)
        } catch (e: JSONException) {
            dotsLogger.e(
                TAG,
                "build RN deeplink failed, elementId=${request.element.id}",
                e,
            )
            releaseNow(state.generation)
            return null
        }
        val container = try {
            DotsModuleCenter.rnModule.createContainer(activity, deeplink)
        } catch (e: RuntimeException) {
            dotsLogger.e(
                TAG,
                "create RN container failed, elementId=${request.element.id}",
                e,
            )
            null
        }

        if (container == null) {
            releaseNow(state.generation)
            return null
        }
        // If the state was released or replaced while the container was being created, the
        // container is orphaned and is removed and destroyed instead of being attached.
        if (!isCurrent(state)) {
            destroyDetachedContainer(container)
            return null
        }

        state.container = container
        // Copying and then clearing means each buffered event is sent once, in arrival order, and
        // sending cannot change the list being iterated.
        val pending = state.pendingEvents.toList()
        state.pendingEvents.clear()
        pending.forEach { event ->
            sendConsumerEventNow(state, event.eventKey, event.params)
        }
        // Rechecks after flushing because a send could have led to a release; in that case null is
        // returned.
        return container.takeIf { isCurrent(state) && state.container === it }
    }

    /**
     * Captures the state on the calling thread, and the main-thread block drops the event if that
     * state is no longer current. Events that pass shouldForward are queued (as a copy of params)
     * when no container exists yet, otherwise sent at once.
     */
    fun onConsumerEvent(eventKey: String, params: Map<String, Any?>) {
        val state = currentState ?: return
        runOnMain {
            if (isCurrent(state) && shouldForward(state, eventKey, params)) {
                if (state.container == null) {
                    state.pendingEvents.add(PendingEvent(eventKey, params.toMutableMap()))
                } else {
                    sendConsumerEventNow(state, eventKey, params)
                }
            }
        }
    }

    /**
     * Unlike onConsumerEvent there is no filtering or buffering: if no container exists yet,
     * sendPayload drops the event.
     */
    fun sendCrossPlatformEvent(
        eventKey: String,
        data: JSONObject? = null,
    ) {
        val state = currentState ?: return
        runOnMain {
            if (isCurrent(state)) {
                sendPayload(state, eventKey, data)
            }
        }
    }

    /**
     * On the main thread this releases whatever is current. From another thread it pins the
     * current generation, so the posted release won't tear down a binding created after this call.
     */
    fun release() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            releaseNow()
        } else {
            val generation = currentState?.generation ?: return
            mainHandler.post { releaseNow(generation) }
        }
    }

    /**
     * The element id check runs on the calling thread.
     */
    fun releaseIfElementMatches(elementId: String) {
        if (currentState?.identity?.elementId != elementId) return
        release()
    }

    /**
     * With a generation, releases only if the current state still has it; with null, releases
     * unconditionally. currentState is cleared first so isCurrent fails for this state during the
     * callbacks, and each step catches its own exception so one failure does not skip the rest.
     */
    private fun releaseNow(generation: Long? = null) {
        val state = currentState ?: return
        if (generation != null && state.generation != generation) return
        currentState = null
        state.pendingEvents.clear()
        val container = state.container
        if (container != null) {
            try {
                onContainerReleased(container)
            } catch (e: RuntimeException) {
                dotsLogger.e(TAG, "remove RN container View failed", e)
            }
            try {
                container.destroy()
            } catch (e: RuntimeException) {
                dotsLogger.e(TAG, "destroy RN container failed", e)
            }
        }
        state.container = null
        val thinkingMsgId = state.thinkingMsgId
        val consumerContext = state.consumerContext
        // Only adaptive bindings with a resolved context tell the coordinator that the
        // thinking-bubble consumer has gone.
        if (thinkingMsgId != null && consumerContext != null) {
            try {
                consumerContext
                    .getAdaptiveThinkingCoordinator()
                    .onConsumerDetached(thinkingMsgId, DotsAdaptiveThinkingTargetScene.THINKING_BUBBLE)
            } catch (e: IllegalStateException) {
                dotsLogger.e(TAG, "detach adaptive RN consumer failed, msgId=$thinkingMsgId", e)
            }
        }
    }

    private fun sendConsumerEventNow(
        state: BindingState,
        eventKey: String,
        params: Map<String, Any?>,
    ) {
        // If the params map can't be converted, the event is logged and dropped.
        val data = try {
            JSONObject(params)
        } catch (e: RuntimeException) {
            dotsLogger.e(TAG, "build RN event failed, eventKey=$eventKey", e)
            return
        }
        sendPayload(state, eventKey, data)
    }

    private fun sendPayload(
        state: BindingState,
        eventKey: String,
        data: JSONObject?,
    ) {
        val container = state.container ?: return
        // Example: key "adaptive_thinking_finish" with data {"a":1} becomes
        // {eventKey="adaptive_thinking_finish", data={"a":1}}; with null data only eventKey is
        // sent.
        val payload = mutableMapOf<String, Any?>("eventKey" to eventKey)
        if (data != null) {
            payload["data"] = data
        }
        try {
            container.updateProps(payload)
        } catch (e: RuntimeException) {
            dotsLogger.e(TAG, "send RN event failed, eventKey=$eventKey", e)
        }
    }

    // Adaptive thinking events are only forwarded when they target this binding's thinking bubble.
    private fun shouldForward(
        state: BindingState,
        eventKey: String,
        params: Map<String, Any?>,
    ): Boolean {
        // All other event keys are forwarded without any check.
        if (
            eventKey != "adaptive_thinking_snapshot" &&
            eventKey != "adaptive_thinking_finish"
        ) {
            return true
        }
        // Example: a binding with thinkingMsgId "m1" forwards a snapshot only if params hold
        // thinking_msg_id "m1" and a numeric target_scene equal to the thinking-bubble wire value;
        // a non-adaptive binding, a missing id or a non-numeric scene drops it.
        val thinkingMsgId = state.thinkingMsgId ?: return false
        val eventMsgId = params["thinking_msg_id"] as? String
            ?: return false
        val targetSceneValue = params[PARAM_TARGET_SCENE] as? Number
            ?: return false
        return eventMsgId == thinkingMsgId &&
            targetSceneValue.toInt() == DotsAdaptiveThinkingTargetScene.THINKING_BUBBLE.wireValue
    }

    /**
     * Null values in baseExtraInfo are skipped, and element params become separate query
     * parameters. Example: module M, params {a=1}, widthDp 300 and heightDp null give path rn/M
     * with query parameters extraInfo={}, a=1 and width=300, and no height.
     */
    private fun buildDeeplink(
        request: BindRequest,
        isAdaptiveThinkingBinding: Boolean,
    ): String {
        val extraInfoJson = JSONObject()
        request.baseExtraInfo.forEach { (key, value) ->
            if (value != null) {
                extraInfoJson.put(key, value)
            }
        }
        if (isAdaptiveThinkingBinding) {
            appendAdaptiveExtraInfo(extraInfoJson)
        }

        val builder = Uri.parse("xhsdiscover://rn/${request.element.moduleName}").buildUpon()
        // Adaptive bindings also get hiddenLoading=true, placed before extraInfo.
        if (isAdaptiveThinkingBinding) {
            builder.appendQueryParameter(PARAM_HIDDEN_LOADING, "true")
        }
        builder.appendQueryParameter(PARAM_EXTRA_INFO, extraInfoJson.toString())
        request.element.params.forEach { (key, value) ->
            builder.appendQueryParameter(key, value)
        }
        request.widthDp.takeIf { it > 0 }?.let {
            builder.appendQueryParameter(PARAM_WIDTH, it.toString())
        }
        request.heightDp?.takeIf { it > 0 }?.let {
            builder.appendQueryParameter(PARAM_HEIGHT, it.toString())
        }
        return builder.toString()
    }

    /**
     * Each field is skipped when the provider or the field is null; roundNumber is written as an
     * integer string, and ifAuthenticToolcall becomes 1 for any positive value, otherwise 0.
     */
    private fun appendAdaptiveExtraInfo(json: JSONObject) {
        messageInfoProvider?.contentGenMode?.let {
            json.put(KEY_CONTENT_GEN_TYPE, it.value)
        }
        messageInfoProvider?.roundNumber?.let {
            json.put(KEY_QUESTION_MESSAGE_ORDER, it.toInt().toString())
        }
        messageInfoProvider?.authenticToolTrackInfo?.let { trackInfo ->
            json.put(KEY_IF_AUTHENTIC_TOOLCALL, (if (trackInfo.ifAuthenticToolcall > 0) 1 else 0))
            trackInfo.authenticToolType?.let {
                json.put(KEY_AUTHENTIC_TOOL_TYPE, it.value)
            }
        }
    }

    /**
     * Repeats the removal and destroy steps of releaseNow for a container that never joined a
     * state, so currentState and the adaptive detach are left alone.
     */
    private fun destroyDetachedContainer(container: DotsRNContainer) {
        try {
            onContainerReleased(container)
        } catch (e: RuntimeException) {
            dotsLogger.e(TAG, "remove stale RN container View failed", e)
        }
        try {
            container.destroy()
        } catch (e: RuntimeException) {
            dotsLogger.e(TAG, "destroy stale RN container failed", e)
        }
    }

    /**
     * True only while this exact BindingState instance is still installed.
     */
    private fun isCurrent(state: BindingState): Boolean {
        return currentState === state && currentState?.generation == state.generation
    }

    /**
     * A failed lookup gives null, which also skips the adaptive detach in releaseNow.
     */
    private fun resolveConsumerContext(): ChatAgentContext? {
        return try {
            contextProvider()
        } catch (e: IllegalStateException) {
            dotsLogger.e(TAG, "resolve DotsConsumerContext failed", e)
            null
        }
    }

    /**
     * Runs the block inline on the main thread and otherwise posts it; posted blocks run later, so
     * callers recheck isCurrent inside the block.
     */
    private inline fun runOnMain(crossinline block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mainHandler.post { block() }
        }
    }
}
