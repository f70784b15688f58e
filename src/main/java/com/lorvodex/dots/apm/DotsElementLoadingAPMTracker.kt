/*
 * Measures how long each loadable output element takes to finish and reports it as a
 * "dots_element_loading" tracker event. onRequestStarted records a request, and startLoading opens
 * or updates a loading keyed by session, message and loading id, linking it to the request its
 * replyTo names. onElementsReceived, onLoadingFinished and onStreamExit close loadings through
 * finishLoading. One lock guards all three collections, and each is capped at 512 entries with the
 * oldest dropped first. RuntimeExceptions are logged rather than passed to callers.
 */
package com.lorvodex.dots.apm

import android.os.SystemClock
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.element.DotsLoadableElement
import com.lorvodex.dots.element.output.DotsGeneratedImageElement
import com.lorvodex.dots.element.output.DotsOutfitElement
import com.lorvodex.dots.element.output.DotsSparkElement
import com.lorvodex.dots.util.dotsLogger
import org.json.JSONObject

internal object DotsElementLoadingAPMTracker {
    /**
     * One instance may be stored under two keys, the uuid and the message id, so a replyTo naming
     * either one finds it.
     */
    private class Request(
        val timestamp: Long,
        val ownerId: String
    )

    /**
     * state is overwritten by every later startLoading and is also read as an element index by the
     * fallback in onElementsReceived.
     */
    private class Loading(
        val sessionId: String,
        val messageId: String,
        val replyTo: String,
        val loadingId: String,
        val type: String,
        val startTime: Long,
        var request: Request?,
        var state: Int,
        val extraInfo: MutableMap<String, Any>
    )

    private val lock = Any()
    private val requests = LinkedHashMap<Pair<String, String>, Request>()
    private val loadings = LinkedHashMap<Triple<String, String, String>, Loading>()
    /**
     * Keys finished by finishLoading stay here so that a late startLoading for the same key does
     * not open the loading again.
     */
    private val recentlyCompleted = LinkedHashSet<Triple<String, String, String>>()

    fun onRequestStarted(
        uuid: String,
        timestamp: Long,
        sessionId: String,
        messageId: String,
        ownerId: String
    ) {
        try {
            if (!isEnabled()) return
            synchronized(lock) {
                val request = Request(timestamp, ownerId)
                requests[sessionId to uuid] = request
                if (messageId.isNotBlank()) {
                    requests[sessionId to messageId] = request
                }
                // Loadings created before their request arrived have no request yet; one is linked
                // only if it started at or after the request, e.g. a request at 100 links to a
                // loading started at 120 but not to one started at 90.
                loadings.values
                    .filter {
                        it.sessionId == sessionId &&
                            it.request == null &&
                            (it.replyTo == uuid || it.replyTo == messageId) &&
                            request.timestamp <= it.startTime
                    }
                    .forEach { it.request = request }
                // Trimming can evict one key of a shared request while the other key still
                // resolves.
                trimMap(requests)
            }
        } catch (e: RuntimeException) {
            dotsLogger.e("DotsElementLoadingAPM", "Loading metric failed", e)
        }
    }

    fun startLoading(
        sessionId: String,
        messageId: String,
        replyTo: String,
        loadingId: String,
        type: String,
        startTime: Long,
        state: Int,
        shouldCreate: Boolean,
        extraInfo: Map<String, Any>
    ) {
        try {
            if (!isEnabled()) return
            synchronized(lock) {
                val key = Triple(sessionId, messageId, loadingId)
                val loading = loadings[key]
                // An existing loading keeps its original startTime and request; only state and
                // extras change, and new extras replace old ones with the same key.
                if (loading != null) {
                    loading.state = state
                    loading.extraInfo.putAll(extraInfo)
                } else if (shouldCreate && key !in recentlyCompleted) {
                    loadings[key] = Loading(
                        sessionId,
                        messageId,
                        replyTo,
                        loadingId,
                        type,
                        startTime,
                        requests[sessionId to replyTo],
                        state,
                        extraInfo.toMutableMap()
                    )
                    trimMap(loadings)
                }
            }
        } catch (e: RuntimeException) {
            dotsLogger.e("DotsElementLoadingAPM", "Loading metric failed", e)
        }
    }

    fun onElementsReceived(
        sessionId: String,
        messageId: String,
        elements: List<ChatAgentElement>,
        allowFallback: Boolean
    ) {
        try {
            // The filtered list is a copy taken under the lock, so finishing runs outside it;
            // finishLoading removes under the lock again and skips a loading that was already
            // finished in between.
            val active = synchronized(lock) {
                loadings.values.filter { it.sessionId == sessionId && it.messageId == messageId }
            }
            active.forEach { loading ->
                val loadableElements = elements.filterIsInstance<DotsLoadableElement>()
                // Without a matching loading id, fall back to the element at the index held in the loading's state.
                val element = loadableElements.firstOrNull {
                    // A match needs both the loading id and the type.
                    it.loadingId == loading.loadingId && it.type == loading.type
                } ?: (elements.getOrNull(loading.state) as? DotsLoadableElement)
                    ?.takeIf {
                        // The fallback indexes the full elements list, not the loadable subset:
                        // with state 2 it takes elements[2], and only if that element has the same
                        // type, a blank loading id and has finished.
                        allowFallback &&
                            it.type == loading.type &&
                            it.loadingId.isBlank() &&
                            !it.loading
                    }
                // An element that is still loading leaves the loading open for a later call.
                if (element != null && !element.loading) {
                    onLoadingFinished(sessionId, messageId, loading.loadingId, element)
                }
            }
        } catch (e: RuntimeException) {
            dotsLogger.e("DotsElementLoadingAPM", "Loading metric failed", e)
        }
    }

    fun onLoadingFinished(
        sessionId: String,
        messageId: String,
        loadingId: String,
        element: DotsLoadableElement
    ) {
        try {
            if (element.loading) return
            val state = when (element) {
                is DotsGeneratedImageElement -> element.loadingData?.state
                is DotsOutfitElement -> element.loadingData?.state
                is DotsSparkElement -> getSparkLoadingState(element)
                else -> null
            }
            // Only state 1 or an absent state counts as success; -1 from a malformed spark
            // payload, or any other state, is a failure.
            val success = state == LOADING_STATE_SUCCESS || state == null
            finishLoading(
                Triple(sessionId, messageId, loadingId),
                success,
                buildExtraInfo(element)
            )
        } catch (e: RuntimeException) {
            dotsLogger.e("DotsElementLoadingAPM", "Loading metric failed", e)
        }
    }

    fun onStreamExit(ownerId: String) {
        try {
            val abandoned = synchronized(lock) {
                // Requests are removed before loadings are collected, so onRequestStarted cannot
                // link a new loading to them.
                requests.entries.removeAll { it.value.ownerId == ownerId }
                loadings
                    .filterValues { it.request?.ownerId == ownerId }
                    .keys
                    .toList()
            }
            // Loadings whose request belonged to the exiting owner are reported as failures.
            abandoned.forEach { finishLoading(it, false) }
        } catch (e: RuntimeException) {
            dotsLogger.e("DotsElementLoadingAPM", "Loading metric failed", e)
        }
    }

    private fun finishLoading(
        key: Triple<String, String, String>,
        success: Boolean,
        extras: Map<String, Any> = emptyMap()
    ) {
        val now = SystemClock.elapsedRealtime()
        val loading = synchronized(lock) {
            // Removing under the lock lets only one caller report a key; if the key is absent, the
            // whole function returns.
            loadings.remove(key)?.also {
                recentlyCompleted.add(key)
                // Insertion order makes first() the oldest finished key.
                while (recentlyCompleted.size > MAX_COMPLETED_COUNT) {
                    recentlyCompleted.remove(recentlyCompleted.first())
                }
            } ?: return
        }
        val request = loading.request
        // Finish-time extras win over start-time extraInfo for the same key.
        val allExtras = JSONObject(loading.extraInfo + extras)
        TrackerEventDetail.Builder.newBuilder()
            .eventName("dots_element_loading")
            .sampleRate(1.0)
            .putString("message_id", loading.messageId)
            .putString("reply_to", loading.replyTo)
            .putString("loading_id", loading.loadingId)
            .putString("type", loading.type)
            .putString("success", if (success) "1" else "0")
            .putLong("cost_time", (now - loading.startTime).coerceAtLeast(0L))
            .putString("extra_info", allExtras.toString())
            .also { detail ->
                if (request != null) {
                    // Both durations are clamped at 0, and total_cost_time is sent only for a
                    // linked request: a request at 900, a start at 1000 and now at 1500 give a
                    // cost_time of 500 and a total_cost_time of 600.
                    detail.putLong("total_cost_time", (now - request.timestamp).coerceAtLeast(0L))
                }
            }
            .markNewDotsSdk()
    }

    /**
     * Returns null when loading_data or its state is missing or JSON null, -1 for a non-object, a
     * non-numeric state or one that is not an exact int (intValueExact throws
     * ArithmeticException), and the state value otherwise.
     */
    private fun getSparkLoadingState(element: DotsSparkElement): Int? = try {
        element.data?.get("loading_data")?.let { loadingData ->
            when {
                loadingData.isJsonNull -> null
                !loadingData.isJsonObject -> -1
                else -> loadingData.asJsonObject.get("state")?.let { state ->
                    if (state.isJsonPrimitive && state.asJsonPrimitive.isNumber) {
                        state.asBigDecimal.intValueExact()
                    } else {
                        -1
                    }
                }
            }
        }
    } catch (e: RuntimeException) {
        -1
    }

    /**
     * Only a generated image with a non-blank scene adds anything.
     */
    private fun buildExtraInfo(element: DotsLoadableElement): Map<String, Any> =
        (element as? DotsGeneratedImageElement)
            ?.scene
            ?.takeIf { it.isNotBlank() }
            ?.let { mapOf("scene" to it) }
            .orEmpty()

    /**
     * Insertion order makes the first key the oldest entry.
     */
    private fun <K, V> trimMap(map: LinkedHashMap<K, V>) {
        while (map.size > MAX_ENTRY_COUNT) {
            map.remove(map.keys.first())
        }
    }

    private fun isEnabled(): Boolean = DotsModuleCenter.configModule.isTrackingEnabled()

    private const val MAX_ENTRY_COUNT = 512
    private const val MAX_COMPLETED_COUNT = 512
    private const val LOADING_STATE_SUCCESS = 1
}
