/*
 * Pushes snapshots of a map-card state flow to a React Native element over a cross-platform event
 * bridge. `prepare` registers a bridge listener and returns a per-adapter binding id. `bind`
 * stores the emitter and collects the flow in `scope`. A ready event from the RN side that carries
 * the same id sets `ready`, and from then on every state is forwarded. `release` cancels
 * collection, drops the emitter and unregisters the listener, and the `released` flag stops any
 * later call from restarting the adapter.
 */
package com.lorvodex.dots.element.binder.rn

import com.lorvodex.dots.element.output.rn.DotsMapCardStreamState
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.rn.bridge.business.ICrossPlatformEventListener
import com.lorvodex.rn.bridge.business.XhsCPEventBridge
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

internal class DotsMapCardRNAdapter(
    params: Map<String, String>,
    private val stream: StateFlow<DotsMapCardStreamState>,
    private val scope: CoroutineScope
) : DotsRNElementAdapter {

    /**
     * The `id` and `status` entries are removed from the params passed through to the container.
     */
    override val containerParams: Map<String, String> = params
        .filterKeys { it != KEY_ID && it != KEY_STATUS }

    /**
     * The flow instance itself is the binding key, so the key follows the identity or equality of
     * the stream object.
     */
    override val bindingKey: Any = stream

    private var sendEvent: ((Map<String, Any?>) -> Unit)? = null
    private var job: Job? = null
    private var listening = false
    private var ready = false
    private var released = false
    /**
     * The id is created once on first use, without synchronization. Every `prepare` call returns
     * this same id, and incoming ready events are matched against it.
     */
    private val bindingId by lazy(LazyThreadSafetyMode.NONE) {
        UUID.randomUUID().toString()
    }

    override fun prepare(): Map<String, String> {
        // The flags make repeated `prepare` calls register the listener only once, and never after
        // `release`.
        if (!listening && !released) {
            XhsCPEventBridge.registerEvent(listener)
            listening = true
        }
        return mapOf(PARAM_STREAM_BINDING to bindingId)
    }

    override fun bind(sendEvent: (Map<String, Any?>) -> Unit) {
        if (released) return
        this.sendEvent = sendEvent
        // Rebinding cancels the earlier collector so only one emitter receives states. Because a
        // `StateFlow` delivers its current value, `sendState` runs right away on bind.
        job?.cancel()
        job = stream
            .onEach { sendState() }
            .launchIn(scope)
    }

    override fun release() {
        released = true
        job?.cancel()
        job = null
        sendEvent = null
        if (listening) {
            XhsCPEventBridge.unregisterEvent(listener)
            listening = false
        }
    }

    // Waits for the RN side to report readiness for this adapter's binding id.
    private val listener = object : ICrossPlatformEventListener {
        // The event data may arrive as a nested object or as a JSON string. Malformed JSON, a
        // different event key or a missing id all yield null through `runCatching`.
        override fun onCrossPlatformEvent(params: String) {
            val readyBinding = runCatching {
                val value = JSONObject(params).optJSONObject(KEY_EVENT_VALUE)
                if (value?.optString(KEY_EVENT) == READY_EVENT) {
                    val data = value.optJSONObject(KEY_EVENT_DATA)
                        ?: value.optString(KEY_EVENT_DATA).takeIf { it.isNotBlank() }?.let(::JSONObject)
                    data?.optString(KEY_BINDING_ID)
                } else {
                    null
                }
            }.getOrNull()
            if (!readyBinding.isNullOrEmpty()) {
                scope.launch {
                    // `released` and the id are checked inside the launched coroutine, so a
                    // release that happens before it runs still suppresses the send.
                    if (!released && readyBinding == bindingId) {
                        ready = true
                        sendState()
                    }
                }
            }
        }
    }

    private fun sendState() {
        // Nothing is sent until both an emitter and the ready event exist. `bind` and the ready
        // handler each call `sendState`, so whichever of the two comes last triggers the first
        // send.
        val emitter = sendEvent ?: return
        if (released || !ready) return
        val state = stream.value
        val groups = state.getGroupsJson()
        // A state with status "loading" and no groups is skipped. A loading state that has groups
        // is still sent.
        if (state.status == STATUS_LOADING && groups == null) return
        runCatching {
            val data = JSONObject()
                .put(KEY_BINDING_ID, bindingId)
                .put(KEY_STATUS, state.status)
            state.mapId?.let { data.put(KEY_MAP_ID, it) }
            // Revision, groups and title are added only when groups are present. A failure while
            // building the JSON is caught below and logged.
            groups?.let { data.put(KEY_REVISION, state.revision).put(KEY_GROUPS, JSONArray(it)); state.title?.let { title -> data.put(KEY_TITLE, title) } }
            emitter(mapOf(KEY_EVENT to STATE_EVENT, KEY_EVENT_DATA to data))
        }.onFailure {
            dotsLogger.e(TAG, "send map card stream state failed", it)
        }
    }

    private companion object {
        private const val TAG = "DotsMapCardRNAdapter"
        private const val KEY_EVENT_VALUE = "value"
        private const val KEY_EVENT = "eventKey"
        private const val KEY_EVENT_DATA = "data"
        private const val KEY_BINDING_ID = "bindingId"
        private const val KEY_STATUS = "status"
        private const val KEY_ID = "id"
        private const val KEY_MAP_ID = "mapId"
        private const val KEY_TITLE = "title"
        private const val KEY_REVISION = "revision"
        private const val KEY_GROUPS = "groups"
        const val STATE_EVENT = "dotsMapCardStreamState"
        const val READY_EVENT = "dotsMapCardStreamReady"
        private const val PARAM_STREAM_BINDING = "dots_map_stream_binding"
        private const val STATUS_LOADING = "loading"
    }
}
