/*
 * Keeps one in-memory round of streamed agent responses for debugging. startRound opens a round or
 * reuses one keyed by request and session, recordReceived and recordParseError append capped
 * frames, and updateFrameState later changes a frame found through the exact response object. All
 * round state lives in currentRound and is written only while holding lock, and listeners are told
 * after the lock is released. Frames can arrive before startRound, in which case a round is built
 * from the response itself.
 */
package com.lorvodex.dots.debug

import com.lorvodex.dots.entities.stream.DotsStreamAgentResponse
import java.util.IdentityHashMap
import java.util.concurrent.CopyOnWriteArraySet

internal object DotsStreamDebugRecorder {

    internal interface Listener {
        fun onChanged()
    }

    /**
     * One captured message; index is its position in the owning round's frames and is rewritten
     * when the frame moves to a new round, while state and detail are changed later by
     * updateFrameState.
     */
    private data class MutableFrame(
        var index: Int,
        val receiveTime: Long,
        val requestId: String,
        val replyTo: String,
        val seq: Int,
        val type: String,
        val async: Boolean,
        val rawJson: String,
        var state: DotsStreamDebugFrameState,
        var detail: String = "",
    )

    /**
     * frames and responseFrames hold the same frame objects; the identity map keys on the response
     * instance, so two equal responses still map to separate frames.
     */
    private data class MutableRound(
        var sessionId: String,
        val requestId: String,
        val startTime: Long,
        var inputId: String,
        var biz: String = "",
        var source: String = "",
        var type: String = "",
        var status: String = "receiving",
        var rawCharCount: Int = 0,
        var truncatedFrameCount: Int = 0,
        val frames: MutableList<MutableFrame> = mutableListOf(),
        val responseFrames: IdentityHashMap<DotsStreamAgentResponse, MutableFrame> = IdentityHashMap(),
    )

    /**
     * Per-round caps; once either would be exceeded, later frames are not stored and only
     * truncatedFrameCount grows.
     */
    private const val MAX_FRAMES = 1000
    /**
     * 10 * 1024 * 1024 = 10,485,760 characters of raw JSON summed over the round.
     */
    private const val MAX_RAW_CHAR_COUNT = 10 * 1024 * 1024

    private val lock = Any()
    /**
     * Copy-on-write lets notifyListeners iterate without the lock while listeners are added or
     * removed.
     */
    internal val listeners = CopyOnWriteArraySet<Listener>()

    private var currentRound: MutableRound? = null

    // Recording is turned off, so every entry point returns early.
    internal val isEnabled: Boolean
        get() = false

    internal fun startRound(sessionId: String, requestId: String, inputId: String) {
        if (!isEnabled) return
        synchronized(lock) {
            val old = currentRound
            // A new round is made when none exists, the request differs, or a known session
            // differs; an empty stored session is adopted instead, e.g. a round ("", "r1") meeting
            // startRound("s1", "r1") is reused with sessionId "s1".
            if (old == null || old.requestId != requestId || (old.sessionId.isNotEmpty() && old.sessionId != sessionId)) {
                val round = MutableRound(
                    sessionId = sessionId,
                    requestId = requestId,
                    startTime = System.currentTimeMillis(),
                    inputId = inputId,
                )
                // Frames of the same requestId move into the new round with renumbered indexes;
                // frames of other requests and the old truncatedFrameCount are dropped with the
                // old round.
                old?.let { previousRound ->
                    previousRound.frames
                        .filter { frame -> frame.requestId == requestId }
                        .forEach { frame ->
                            frame.index = round.frames.size
                            round.frames.add(frame)
                            round.rawCharCount += frame.rawJson.length
                            // Carry over the response mappings that point at this exact frame.
                            previousRound.responseFrames.forEach { response, mappedFrame ->
                                if (mappedFrame === frame) {
                                    round.responseFrames[response] = frame
                                }
                            }
                        }
                }
                currentRound = round
            } else {
                // Reuse keeps existing frames and counters; only session, input and status are
                // reset.
                old.sessionId = sessionId
                old.inputId = inputId
                old.status = "receiving"
            }
        }
        notifyListeners()
    }

    internal fun updateInputId(requestId: String, inputId: String) {
        if (!isEnabled) return
        var changed = false
        synchronized(lock) {
            val round = currentRound
            // Updates naming a requestId other than the current round's are ignored and no
            // listener is told.
            if (round != null && round.requestId == requestId) {
                round.inputId = inputId
                changed = true
            }
        }
        if (changed) notifyListeners()
    }

    internal fun updateStatus(requestId: String, status: String) {
        if (!isEnabled) return
        var changed = false
        synchronized(lock) {
            val round = currentRound
            if (round != null && round.requestId == requestId) {
                round.status = status
                changed = true
            }
        }
        if (changed) notifyListeners()
    }

    internal fun updateRoundInfo(requestId: String, biz: String, source: String, type: String) {
        if (!isEnabled) return
        var changed = false
        synchronized(lock) {
            val round = currentRound
            if (round != null && round.requestId == requestId) {
                round.biz = biz
                round.source = source
                round.type = type
                changed = true
            }
        }
        if (changed) notifyListeners()
    }

    internal fun recordReceived(rawJson: String, response: DotsStreamAgentResponse) {
        if (!isEnabled) return
        synchronized(lock) {
            // A frame arriving before startRound creates a round with an empty session, so a later
            // startRound for the same request reuses it.
            val round = currentRound ?: MutableRound(
                sessionId = "",
                requestId = response.requestId,
                startTime = System.currentTimeMillis(),
                inputId = response.replyTo,
            ).also { currentRound = it }
            // Both caps are checked before adding: with 999 frames stored and room left in the
            // character cap, a frame is accepted as the 1000th and the next one is counted as
            // truncated.
            if (round.frames.size < MAX_FRAMES && round.rawCharCount + rawJson.length <= MAX_RAW_CHAR_COUNT) {
                val frame = MutableFrame(
                    index = round.frames.size,
                    receiveTime = System.currentTimeMillis(),
                    requestId = response.requestId,
                    replyTo = response.replyTo,
                    seq = response.seq,
                    type = response.type,
                    async = response.async,
                    rawJson = rawJson,
                    state = DotsStreamDebugFrameState.RECEIVED,
                )
                round.frames.add(frame)
                // Only stored frames are mapped, so updateFrameState for a truncated response
                // finds nothing.
                round.responseFrames[response] = frame
                round.rawCharCount += rawJson.length
            } else {
                round.truncatedFrameCount += 1
            }
        }
        notifyListeners()
    }

    internal fun recordParseError(rawJson: String, error: String) {
        if (!isEnabled) return
        synchronized(lock) {
            val round = currentRound ?: MutableRound(
                sessionId = "",
                requestId = "",
                startTime = System.currentTimeMillis(),
                inputId = "",
            ).also { currentRound = it }
            // Parse-error frames are never put in responseFrames, so updateFrameState cannot reach
            // them.
            if (round.frames.size < MAX_FRAMES && round.rawCharCount + rawJson.length <= MAX_RAW_CHAR_COUNT) {
                round.frames.add(
                    MutableFrame(
                        index = round.frames.size,
                        receiveTime = System.currentTimeMillis(),
                        requestId = "",
                        replyTo = "",
                        seq = -1,
                        type = "parse_error",
                        async = false,
                        rawJson = rawJson,
                        state = DotsStreamDebugFrameState.PARSE_FAILED,
                        detail = error,
                    )
                )
                round.rawCharCount += rawJson.length
            } else {
                round.truncatedFrameCount += 1
            }
        }
        notifyListeners()
    }

    internal fun updateFrameState(
        response: DotsStreamAgentResponse,
        state: DotsStreamDebugFrameState,
        detail: String = "",
    ) {
        if (!isEnabled) return
        synchronized(lock) {
            // Looks only in the current round, and listeners are notified even when no frame
            // matched.
            val frame = currentRound?.responseFrames?.get(response)
            if (frame != null) {
                frame.state = state
                frame.detail = detail
            }
        }
        notifyListeners()
    }

    private fun notifyListeners() {
        // Listeners run on the caller's thread, after the lock has been released.
        listeners.forEach { listener -> listener.onChanged() }
    }
}
