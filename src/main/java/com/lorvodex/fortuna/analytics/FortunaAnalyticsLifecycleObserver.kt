/*
 * Turns engine lifecycle callbacks into analytics events sent through the center. It emits three
 * kinds of event: render-surface events for each surface stage, tool-call events whose duration
 * comes from the timeline accumulator, and one session summary plus one session timeline per agent
 * run. onAgentStart resets the shared state. onAgentEnd either emits the session pair at once or
 * parks the state in pendingState while surfaces that began downloading are still open. Each
 * create, delete or fail removes its surface and flushes the parked state once none remain.
 * onSessionDestroyed forces that flush and marks leftover surfaces as cancelled.
 */
package com.lorvodex.fortuna.analytics

import androidx.annotation.VisibleForTesting
import com.lorvodex.fortuna.engine.FortunaSession
import com.lorvodex.fortuna.engine.FortunaSessionState
import com.lorvodex.fortuna.engine.lifecycle.IFortunaLifecycleObserver
import com.lorvodex.fortuna.engine.surface.FortunaEventStage
import com.lorvodex.fortuna.engine.surface.FortunaRuntimeEvent
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Lifecycle observer that tracks the global session timeline and render surface / tool call events.
 *
 * Session/timeline emission is deferred via "pending flush" so that it waits for
 * surfaces that are still downloading. See [pendingState] and [flushPending].
 */
class FortunaAnalyticsLifecycleObserver(
    private val center: FortunaAnalyticsCenter,
    private val timelineAccumulator: FortunaSessionTimelineAccumulator,
    private val sessionProvider: () -> FortunaSession?,
) : IFortunaLifecycleObserver {

    /** Ensures session/timeline events are emitted at most once per agent run. */
    private val sessionFlushed = AtomicBoolean(false)

    /**
     * Holds the FortunaSessionState from onAgentEnd.
     * When pending surfaces exist, we defer emission until all surface events arrive.
     */
    private var pendingState: FortunaSessionState? = null

    /**
     * Tracks surfaces between TEMPLATE_DOWNLOADING and their create/delete/fail events.
     * If the session is flushed before these surfaces close, cancel events are emitted for them.
     */
    private val activeSurfaces = ConcurrentHashMap<String, String>() // surfaceId → surfaceType

    /**
     * Resets everything before the new run's events arrive. Clearing sessionFlushed re-arms
     * emission, and clearing activeSurfaces stops surfaces left over from the previous run from
     * holding back this run's flush.
     */
    override fun onAgentStart(sessionId: String) {
        sessionFlushed.set(false)
        activeSurfaces.clear()
        pendingState = null
        timelineAccumulator.reset()
    }

    /**
     * With no session or a null state it returns silently, leaving nothing pending, so the later
     * flushPending from onSessionDestroyed does nothing. Example: two surfaces still downloading
     * means the state is stored and emission waits until both close.
     */
    override fun onAgentEnd(sessionId: String) {
        val session = sessionProvider() ?: return
        val state = session.state ?: return
        if (activeSurfaces.isEmpty()) {
            emitSessionEvents(state)
        } else {
            pendingState = state
        }
    }

    /**
     * Emits the parked session events even if surfaces are still downloading; those surfaces are
     * reported with action "cancel" first.
     */
    override fun onSessionDestroyed(sessionId: String) {
        flushPending()
    }

    override fun onToolCall(
        toolName: String,
        args: Map<String, Any?>,
        callId: String,
        sessionId: String,
    ) {
        // Opens a timeline entry keyed by callId. TOOL_EXECUTION_COMPLETED with the same id closes
        // it through endToolCall, which returns the tool name and duration.
        timelineAccumulator.startToolCall(callId, toolName)
    }

    override fun onRuntimeEvent(sessionId: String, event: FortunaRuntimeEvent) {
        // Common params are built once per event from the current session, which may be null, and
        // are passed to fromSession as is.
        val common = buildCommonParams(sessionProvider())
        when (event.stage) {
            FortunaEventStage.SURFACE_APPENDED -> {
                // Only surfaces of type "text" count toward the first-token mark.
                if (event.surfaceType == "text") {
                    timelineAccumulator.markFirstToken()
                }
            }
            FortunaEventStage.SURFACE_CREATED -> {
                timelineAccumulator.markFirstSpeech()
                timelineAccumulator.recordSurface()
                // The removal comes before flushIfIdle, so the last closing surface triggers the
                // flush. The session events are therefore tracked before this surface's own create
                // event.
                activeSurfaces.remove(event.surfaceId)
                flushIfIdle()
                center.track(
                    FortunaAnalyticsEvent(
                        "fortuna_sdk_render_surface_v1", common,
                        mapOf(
                            "surface_id" to event.surfaceId,
                            "surface_type" to event.surfaceType,
                            "container_id" to (event.containerId ?: ""),
                            "slot_id" to (event.slotId ?: ""),
                            "render_mode" to (event.renderMode ?: "inline"),
                            "action" to "create",
                            "success" to true.toInt(),
                        ),
                    ),
                )
            }
            // Updates neither touch activeSurfaces nor carry render_mode.
            FortunaEventStage.SURFACE_UPDATED -> {
                center.track(
                    FortunaAnalyticsEvent(
                        "fortuna_sdk_render_surface_v1", common,
                        mapOf(
                            "surface_id" to event.surfaceId,
                            "surface_type" to event.surfaceType,
                            "container_id" to (event.containerId ?: ""),
                            "slot_id" to (event.slotId ?: ""),
                            "action" to "update",
                            "success" to true.toInt(),
                        ),
                    ),
                )
            }
            FortunaEventStage.SURFACE_DELETED -> {
                activeSurfaces.remove(event.surfaceId)
                flushIfIdle()
                center.track(
                    FortunaAnalyticsEvent(
                        "fortuna_sdk_render_surface_v1", common,
                        mapOf(
                            "surface_id" to event.surfaceId,
                            "surface_type" to event.surfaceType,
                            "container_id" to (event.containerId ?: ""),
                            "slot_id" to (event.slotId ?: ""),
                            "action" to "delete",
                            "success" to true.toInt(),
                        ),
                    ),
                )
            }
            FortunaEventStage.TEMPLATE_DOWNLOADING -> {
                // Registers the surface as open until it is created, deleted or fails. A repeated
                // id just overwrites its type. A surface that never closes keeps the flush waiting
                // until onSessionDestroyed.
                activeSurfaces[event.surfaceId] = event.surfaceType
                center.track(
                    FortunaAnalyticsEvent(
                        "fortuna_sdk_render_surface_v1", common,
                        mapOf(
                            "surface_id" to event.surfaceId,
                            "surface_type" to event.surfaceType,
                            "container_id" to (event.containerId ?: ""),
                            "slot_id" to (event.slotId ?: ""),
                            "action" to "download",
                            "success" to true.toInt(),
                        ),
                    ),
                )
            }
            FortunaEventStage.TOOL_EXECUTION_COMPLETED -> {
                // A missing result or call id drops the event silently, and the accumulator's open
                // entry for that call is never ended.
                val toolResult = event.toolCallResult ?: return
                val callId = event.toolCallId ?: return
                val source = event.toolCallSource ?: "runtime"
                // Only the exact status "success" counts as success; any other status is a
                // failure.
                val success = toolResult.status == "success"
                val timelineResult = timelineAccumulator.endToolCall(callId, success)

                val satelliteParams = mutableMapOf<String, Any?>(
                    "call_id" to callId,
                    "tool_name" to (timelineResult.toolName ?: ""),
                    "tool_location" to "client",
                    "tool_call_source" to source,
                    "success" to success.toInt(),
                    "duration_ms" to timelineResult.durationMs,
                )
                // Error fields are added only for a failed call that also carries an error.
                if (!success && toolResult.error != null) {
                    satelliteParams["error_code"] = toolResult.error.code
                    satelliteParams["error_message"] = toolResult.error.message
                }
                center.track(
                    FortunaAnalyticsEvent("fortuna_sdk_tool_call_v1", common, satelliteParams),
                )
            }
            FortunaEventStage.FAILED -> {
                // The surface is released and the flush checked before the null-error return, so a
                // failure without an error still unblocks the session even though no surface event
                // is tracked for it.
                activeSurfaces.remove(event.surfaceId)
                flushIfIdle()
                val error = event.error ?: return
                val errorInfo = FortunaErrorClassifier.classify(error)
                center.track(
                    FortunaAnalyticsEvent(
                        "fortuna_sdk_render_surface_v1", common,
                        mapOf(
                            "surface_id" to event.surfaceId,
                            "surface_type" to event.surfaceType,
                            "container_id" to (event.containerId ?: ""),
                            "slot_id" to (event.slotId ?: ""),
                            "render_mode" to (event.renderMode ?: "inline"),
                            "action" to "create",
                            "success" to false.toInt(),
                            "error_code" to errorInfo.code,
                            "error_message" to errorInfo.message,
                        ),
                    ),
                )
            }
            else -> {}
        }
    }

    override fun onError(error: Throwable, sessionId: String) {
        // Errors go only into the timeline and appear later in the session events; no event is
        // tracked here.
        timelineAccumulator.recordError(error)
    }

    /** Emit pending session/timeline events if no surfaces are active. */
    private fun flushIfIdle() {
        // Both conditions are needed: emptying activeSurfaces with nothing parked does nothing.
        if (pendingState != null && activeSurfaces.isEmpty()) {
            flushPending()
        }
    }

    /**
     * Emits any deferred session/timeline events, cancelling surfaces that are still tracked.
     * Test-visible for deterministic verification.
     */
    @VisibleForTesting
    fun flushPending() {
        // With nothing parked this returns even if surfaces remain; they stay tracked until the
        // next onAgentStart clears them.
        val pending = pendingState ?: return
        if (activeSurfaces.isNotEmpty()) {
            val common = buildCommonParams(sessionProvider())
            // Cancel events carry only the id and type, since container and slot are not stored in
            // activeSurfaces.
            for ((surfaceId, surfaceType) in activeSurfaces) {
                center.track(
                    FortunaAnalyticsEvent(
                        "fortuna_sdk_render_surface_v1", common,
                        mapOf(
                            "surface_id" to surfaceId,
                            "surface_type" to surfaceType,
                            "action" to "cancel",
                            "success" to false.toInt(),
                        ),
                    ),
                )
            }
            activeSurfaces.clear()
        }
        // Cleared before emitting, so later flushIfIdle or flushPending calls find nothing to do.
        pendingState = null
        emitSessionEvents(pending)
    }

    /**
     * Emits the session summary and session timeline events.
     * Called from [onAgentEnd] and [flushPending]; guarded by CAS.
     */
    private fun emitSessionEvents(state: FortunaSessionState) {
        // Thread-safe: only emit once per agent run
        if (!sessionFlushed.compareAndSet(false, true)) return

        // The session is read again here rather than passed in, so common params reflect it at
        // emission time.
        val session = sessionProvider()
        val markInfo = stateToString(state)
        val common = buildCommonParams(session)

        // The summary is tracked before the timeline, and both share the same markInfo and common
        // params.
        center.track(
            FortunaAnalyticsEvent("fortuna_sdk_session_v1", common, timelineAccumulator.buildSummary(markInfo)),
        )
        center.track(
            FortunaAnalyticsEvent(
                "fortuna_sdk_session_timeline_v1", common,
                timelineAccumulator.buildTimeline(markInfo),
            ),
        )
    }

    /**
     * COMPLETING is reported as "completed"; any state not listed here maps to "abandoned".
     */
    private fun stateToString(state: FortunaSessionState): String = when (state) {
        FortunaSessionState.COMPLETED, FortunaSessionState.COMPLETING -> "completed"
        FortunaSessionState.CANCELLED -> "cancelled"
        FortunaSessionState.FAILED -> "failed"
        else -> "abandoned"
    }

    private fun buildCommonParams(session: FortunaSession?): Map<String, Any?> {
        return FortunaAnalyticsEvent.fromSession(session)
    }

}
