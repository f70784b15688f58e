/*
 * Keeps in-memory chat trace state for each non-blank session id and reuses that id as the trace
 * id. Each public method normalizes the id and takes the object's lock. Most of them then purge
 * idle entries, fetch or create the state, change it and mark it as the current trace. Callers
 * only receive immutable snapshots, and the mark methods let each milestone be reported once per
 * session.
 */
package com.qualenex.diandian.report.apm

import android.os.SystemClock
import com.qualenex.common.apmtracker.monitor.ApmPageContext
import com.qualenex.common.apmtracker.monitor.ApmPageContextSnapshot

/**
 * 聊天链路 trace 快照存储与更新器。
 */
internal object ChatApmTraceStore {

    // 按访问顺序排列，超出容量时淘汰最久未访问的 trace
    private val traceStates = object : LinkedHashMap<String, TraceState>(16, 0.75f, true) {
        // LinkedHashMap calls this after each insertion. Because the map is access-ordered, the
        // eldest entry is the one least recently read or written, so adding a 301st session evicts
        // it.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, TraceState>?): Boolean {
            return size > MAX_TRACE_CACHE_SIZE
        }
    }

    /**
     * Only non-null arguments overwrite stored values, so passing "voice" and then null leaves
     * inputType as "voice". A null or blank session id returns null and touches nothing.
     */
    fun updateTrace(sessionId: String?, inputType: String?, sessionType: String?): ChatApmTraceSnapshot? {
        val normalizedSessionId = sessionId?.takeIf { it.isNotBlank() } ?: return null
        return synchronized(this) {
            removeExpired()
            val state = getOrCreateState(normalizedSessionId)
            state.inputType = inputType ?: state.inputType
            state.sessionType = sessionType ?: state.sessionType
            setCurrentTrace(state)
            toSnapshot(state)
        }
    }

    /**
     * Merges values the same way as updateTrace and also restarts the send clock that
     * getElapsedSinceSend measures from. Calling it again on the same session resets that
     * baseline.
     */
    fun endTrace(sessionId: String?, inputType: String?, sessionType: String?): ChatApmTraceSnapshot? {
        val normalizedSessionId = sessionId?.takeIf { it.isNotBlank() } ?: return null
        return synchronized(this) {
            removeExpired()
            val state = getOrCreateState(normalizedSessionId)
            state.inputType = inputType ?: state.inputType
            state.sessionType = sessionType ?: state.sessionType
            state.sendStartElapsedMs = SystemClock.elapsedRealtime()
            setCurrentTrace(state)
            toSnapshot(state)
        }
    }

    /**
     * Reads without creating state, so an unknown or expired session gives null. The map lookup
     * still counts as an access and moves the entry to the newest end.
     */
    fun getSnapshot(sessionId: String?): ChatApmTraceSnapshot? {
        val normalizedSessionId = sessionId?.takeIf { it.isNotBlank() } ?: return null
        return synchronized(this) {
            removeExpired()
            traceStates[normalizedSessionId]?.let { toSnapshot(it) }
        }
    }

    /**
     * Both ids must be non-blank. A blank span id is ignored, which keeps any earlier span id
     * instead of clearing it.
     */
    fun recordLastSpanId(sessionId: String?, spanId: String?) {
        val normalizedSessionId = sessionId?.takeIf { it.isNotBlank() } ?: return
        val normalizedSpanId = spanId?.takeIf { it.isNotBlank() } ?: return
        synchronized(this) {
            val state = getOrCreateState(normalizedSessionId)
            state.lastSpanId = normalizedSpanId
            setCurrentTrace(state)
        }
    }

    /**
     * Returns null when the session is unknown or endTrace never ran for it. For example, send at
     * 10_000 ms and now 10_450 gives 450; a negative difference is clamped to zero. There is no
     * expiry purge here.
     */
    fun getElapsedSinceSend(sessionId: String?): Long? {
        val normalizedSessionId = sessionId?.takeIf { it.isNotBlank() } ?: return null
        return synchronized(this) {
            traceStates[normalizedSessionId]?.sendStartElapsedMs?.let {
                (SystemClock.elapsedRealtime() - it).coerceAtLeast(0L)
            }
        }
    }

    /**
     * 仅在首次调用时返回 true。
     */
    fun markFirstDownlink(sessionId: String?): Boolean {
        return updateState(sessionId) { state ->
            if (state.firstDownlinkReported) {
                false
            } else {
                state.firstDownlinkReported = true
                true
            }
        }
    }

    /**
     * 仅在首次调用时返回 true。
     */
    fun markFirstResponse(sessionId: String?): Boolean {
        return updateState(sessionId) { state ->
            if (state.firstResponseReported) {
                false
            } else {
                state.firstResponseReported = true
                true
            }
        }
    }

    /**
     * 仅在首次调用时返回 true。
     */
    fun markMessageRender(sessionId: String?): Boolean {
        return updateState(sessionId) { state ->
            if (state.messageRenderReported) {
                false
            } else {
                state.messageRenderReported = true
                true
            }
        }
    }

    /**
     * Shared path for the mark methods. The updater runs under the lock, and its result decides
     * whether the trace becomes current and is also returned to the caller. A blank id returns
     * false.
     */
    fun updateState(sessionId: String?, updater: (TraceState) -> Boolean): Boolean {
        val normalizedSessionId = sessionId?.takeIf { it.isNotBlank() } ?: return false
        return synchronized(this) {
            removeExpired()
            val state = getOrCreateState(normalizedSessionId)
            val changed = updater(state)
            if (changed) {
                setCurrentTrace(state)
            }
            changed
        }
    }

    /**
     * Called here only inside synchronized(this) blocks, since the map has no locking of its own.
     * A new state captures the page context current when the session is first seen. Every call
     * refreshes lastAccessElapsedMs, which the TTL check compares against.
     */
    fun getOrCreateState(sessionId: String): TraceState {
        val now = SystemClock.elapsedRealtime()
        val state = traceStates[sessionId] ?: TraceState(
            traceId = sessionId,
            lastAccessElapsedMs = now,
            originPageContext = ApmPageContext.snapshot()
        ).also { traceStates[sessionId] = it }
        state.lastAccessElapsedMs = now
        return state
    }

    fun setCurrentTrace(state: TraceState) {
        currentTraceId = state.traceId
    }

    /**
     * An explicit iterator allows removal during the walk. An entry is removed once it has been
     * idle more than 900_000 ms: last access at 0 with now at 900_001 removes it. Clearing
     * currentTraceId keeps it from naming a dropped session.
     */
    fun removeExpired() {
        val now = SystemClock.elapsedRealtime()
        val iterator = traceStates.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (now - entry.value.lastAccessElapsedMs > TRACE_TTL_MS) {
                if (currentTraceId == entry.key) {
                    currentTraceId = null
                }
                iterator.remove()
            }
        }
    }

    fun toSnapshot(state: TraceState): ChatApmTraceSnapshot {
        return ChatApmTraceSnapshot(
            traceId = state.traceId,
            lastSpanId = state.lastSpanId,
            inputType = state.inputType,
            sessionType = state.sessionType,
            originPageContext = state.originPageContext
        )
    }

    /**
     * Mutable record held only in the map. The three Reported flags back the once-only mark
     * methods, and lastAccessElapsedMs drives expiry.
     */
    data class TraceState(
        val traceId: String,
        var lastAccessElapsedMs: Long,
        val originPageContext: ApmPageContextSnapshot?,
        var lastSpanId: String? = null,
        var inputType: String? = null,
        var sessionType: String? = null,
        var sendStartElapsedMs: Long? = null,
        var firstDownlinkReported: Boolean = false,
        var messageRenderReported: Boolean = false,
        var firstResponseReported: Boolean = false
    )

    private const val MAX_TRACE_CACHE_SIZE = 300
    private const val TRACE_TTL_MS = 900_000L
    /**
     * Set by setCurrentTrace under the lock, and cleared when that session expires.
     */
    private var currentTraceId: String? = null
}
