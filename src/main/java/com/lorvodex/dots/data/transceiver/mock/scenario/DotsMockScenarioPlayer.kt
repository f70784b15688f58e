/*
 * Pushes every frame of a scenario with a cumulative delay, after filling its response template
 * with the session identifiers. The version tag is passed to each frame until one reports
 * injecting it, and each frame's agent message id is reported before that frame is pushed.
 */
package com.lorvodex.dots.data.transceiver.mock.scenario

import com.lorvodex.dots.data.transceiver.mock.DotsMockDataFactory

/**
 * mock场景播放。
 * 按场景内的 intervalMs 累积调度。
 */
internal class DotsMockScenarioPlayer(
    private val biz: String,
    private val replyTo: String,
    private val sessionId: String,
    private val requestId: String,
    private val config: DotsMockScenarioConfig,
    private val push: (delayMs: Long, seq: Int, json: String) -> Unit,
    private val onAgentMsgIdResolved: ((String) -> Unit)? = null,
    /** 待注入的 versionTag；注入成功后清空。 */
    private val versionTag: String? = null,
) {
    private var lastDelayMs = 0L
    private var pendingVersionTag: String? = versionTag

    fun play() {
        for (frame in config.frames) {
            scheduleFrame(frame)
        }
    }

    private fun scheduleFrame(frame: DotsMockFrameConfig) {
        // Intervals 100, 0, 250 give delays 100, 100, 350.
        val delayMs = lastDelayMs + frame.intervalMs
        val built = DotsMockDataFactory.buildAgentStreamResponse(
            template = frame.response,
            biz = biz,
            replyTo = replyTo,
            sessionId = sessionId,
            requestId = requestId,
            versionTag = pendingVersionTag,
        )
        if (built.versionTagInjected) {
            pendingVersionTag = null
        }
        onAgentMsgIdResolved?.invoke(built.agentMsgId)
        push(delayMs, frame.seq, built.json)
        // Only a larger delay raises the base: intervals 300, -100, 50 give delays 300, 200, 350.
        if (delayMs > lastDelayMs) {
            lastDelayMs = delayMs
        }
    }
}
