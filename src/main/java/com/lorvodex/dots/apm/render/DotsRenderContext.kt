/*
 * Accumulates one request's render-delivery facts under a shared lock and turns them into a single
 * final snapshot. Callers feed upstream and stream facts, received-content events and answer
 * frames. A terminal is either finished at once by completeTerminal, or parked by deferTerminal. A
 * parked terminal finishes when a later frame catches up with the received content, or when
 * completePendingTerminal runs. Every path that finishes sets finishedTerminal first and checks it
 * beforehand, so buildSnapshot runs at most once. After that, most mutators return false or null.
 */
package com.lorvodex.dots.apm.render

import java.util.Collections
import java.util.EnumMap
import java.util.TreeSet

/**
 * 渲染交付统计上下文。
 *
 * 可变状态的读写都必须持有 [lock]。
 */
internal class DotsRenderContext(
    private val requestInfo: DotsRenderRequestInfo,
    private val lock: Any,
    val startTime: Long,
    private val minStallMs: Long
) {

    private var upstreamFacts: DotsRenderUpstreamFacts? = null
    private var streamFacts: DotsRenderStreamFacts? = null
    private var scene: String? = null
    private var finishedTerminal: DotsRenderTerminalRecord? = null
    private val nodeTimestamps = EnumMap<DotsRenderNode, Long>(DotsRenderNode::class.java)

    private var abortReason: String? = null

    private var firstFrame: DotsRenderFrameFacts? = null
    private var lastFrame: DotsRenderFrameFacts? = null
    private var maxFrameGap = 0L
    private var maxGapFrameIndex: Int? = null
    private var maxGapFrameTag: String? = null
    private var answerTags = TreeSet<String>()

    // Answer content tracking and terminal accounting.
    private var contentReceivedCount = 0L
    private var maxFrameNumber = 0L  // 已见到的最大 contentVersion
    private var contentTypes = TreeSet<String>()

    // Stall tracking.
    private var frameCount = 0
    private var trackingEnabled = true
    private var allowExtraFrames = false
    private var streamStarted = false

    /**
     * Timestamp of the last stall-tracked frame whose wait has not yet been settled; the next
     * settling event measures from here.
     */
    private var pendingFrameTime: Long? = null
    /**
     * contentVersion of the last stall-tracked frame; a later frame is tracked only if its version
     * is strictly greater.
     */
    private var lastFrameMetric = 0L
    private var stallCount = 0
    private var totalStallMs = 0L

    /**
     * Terminal parked by deferTerminal until content catches up or completePendingTerminal runs;
     * it also blocks most fact setters.
     */
    private var pendingTerminal: DotsRenderTerminalRecord? = null

    companion object

    /** 持有 [lock] 调用：结算待定帧的停顿时长。 */
    private fun recordStall(now: Long) {
        // Settling clears the pending time even when the wait is too short to count. For example,
        // with minStallMs 300 and a frame pending at 1000, an event at 1350 adds a 350 ms stall,
        // while an event at 1200 discards 200 ms.
        val pending = pendingFrameTime ?: return
        pendingFrameTime = null
        val duration = (now - pending).coerceAtLeast(0)
        if (duration < minStallMs) return
        // Saturates at Int.MAX_VALUE instead of wrapping negative.
        if (stallCount < Int.MAX_VALUE) stallCount++
        totalStallMs += duration
    }

    /** 节点时间戳记录 - 仅当节点尚未记录且当前无终结时有效 */
    fun recordNodeTime(node: DotsRenderNode, timestamp: Long): Boolean = synchronized(lock) {
        if (finishedTerminal == null &&
            pendingTerminal == null &&
            !nodeTimestamps.containsKey(node)
        ) {
            nodeTimestamps[node] = timestamp
            true
        } else false
    }

    /** Abort - 仅当当前无终结时有效，已有 abortReason 则不覆盖 */
    fun abortWithReason(reason: String): Boolean = synchronized(lock) {
        if (finishedTerminal != null) return false
        // The first reason wins. It is still accepted while a terminal is only pending.
        abortReason = abortReason ?: reason
        return true
    }

    /** Scene - 仅当当前无终结时有效 */
    fun trySetScene(scene: String): Boolean = synchronized(lock) {
        if (finishedTerminal != null ||
            pendingTerminal != null ||
            scene.isEmpty() ||
            this.scene != null
        ) return false
        this.scene = scene
        return true
    }

    fun setUpstreamFacts(facts: DotsRenderUpstreamFacts): Boolean = synchronized(lock) {
        if (finishedTerminal != null || pendingTerminal != null) return false
        upstreamFacts = facts
        return true
    }

    /** StreamFacts - 允许停顿结算副作用，终态后禁止 */
    fun setStreamFacts(facts: DotsRenderStreamFacts, streamStartedAt: Long?): Boolean = synchronized(lock) {
        if (finishedTerminal != null) return false
        streamFacts = facts
        // Stream start settles any stall left by a pre-stream frame and stops further frames from
        // starting stall tracking.
        if (streamStartedAt != null) {
            streamStarted = true
            recordStall(streamStartedAt)
        }
        return true
    }

    // ── 内容交付统计 ─────────────────────────────────────────────────────────────

    /**
     * 记录一帧答案渲染事实；若存在待定终结且内容已追平则一并完成。
     */
    fun markAnswerFrame(
        facts: DotsRenderFrameFacts
    ): DotsRenderMutationResult = synchronized(lock) {
        if (finishedTerminal != null) return DotsRenderMutationResult(false)
        val previous = lastFrame
        if (previous != null) {
            // Gaps are clamped at zero for out-of-order timestamps. The frame that ends the widest
            // gap supplies the recorded char index and content type; for example, frames at 100
            // and 450 give 350.
            val gap = (facts.timestampMs - previous.timestampMs).coerceAtLeast(0)
            if (gap > maxFrameGap) {
                maxFrameGap = gap
                maxGapFrameIndex = facts.streamingTextChars
                maxGapFrameTag = facts.contentType
            }
        }
        if (firstFrame == null) {
            firstFrame = facts
            // Written directly, bypassing recordNodeTime's first-write and no-terminal checks;
            // firstFrame makes it happen once.
            nodeTimestamps[DotsRenderNode.FIRST_ANSWER_RENDERED] = facts.timestampMs
        }
        lastFrame = facts

        facts.contentVersion?.let { version ->
            maxFrameNumber = maxOf(maxFrameNumber, version.toLong())
        }

        // A value such as "text, image" adds "image" and "text" to the sorted tag set; blank
        // pieces are dropped.
        facts.contentType?.let { type ->
            type.split(',').asSequence()
                .map { it.trim() }
                .filter { it.isNotEmpty() }
                .forEach(answerTags::add)
        }

        // stall
        val metric = facts.contentVersion?.toLong() ?: 0L
        // Only frames before stream start, with no pending terminal, and with a rising version
        // begin a stall wait; the previous wait is settled first.
        if (!streamStarted && pendingTerminal == null &&
            trackingEnabled &&
            (frameCount == 0 || allowExtraFrames) &&
            metric > lastFrameMetric
        ) {
            recordStall(facts.timestampMs)
            pendingFrameTime = facts.timestampMs
            lastFrameMetric = metric
        }

        // Each accepted frame may also finish a pending terminal, in which case the result carries
        // the final snapshot.
        return@synchronized DotsRenderMutationResult(true, tryBuildAnswerSnapshot())
    }

    fun markRenderableContentReceived(
        timestamp: Long,
        protocolContentTypes: Collection<String>
    ): Long? =
        synchronized(lock) {
            // Returns the running received count, or null once a terminal is pending or finished.
            if (finishedTerminal != null || pendingTerminal != null) return@synchronized null
            recordStall(timestamp)
            contentReceivedCount++
            protocolContentTypes.asSequence()
                .map { it.trim() }
                .filter { it.isNotEmpty() }
                .forEach(this.contentTypes::add)
            contentReceivedCount
        }

    /** 持有 [lock] 调用：流已开始且最后一帧内容追平时完成待定终结。 */
    private fun tryBuildAnswerSnapshot(): DotsRenderSnapshot? {
        val terminal = pendingTerminal ?: return null
        val frame = lastFrame ?: return null
        val frameVersion = frame.contentVersion ?: 0L
        if (!streamStarted) return null
        val receivedCount = contentReceivedCount
        if (receivedCount <= 0L) return null
        // The frame must have reached the received count and report itself caught up. For example,
        // with 3 received, version 2 waits, while version 3 with contentCaughtUp finishes.
        if (frameVersion < receivedCount || !frame.contentCaughtUp) return null
        pendingTerminal = null
        finishedTerminal = terminal
        // Completion time is the catching-up frame's timestamp, not the time the terminal was
        // deferred.
        nodeTimestamps[DotsRenderNode.ANSWER_RENDER_COMPLETED] = frame.timestampMs
        return buildSnapshot()
    }

    /**
     * 给出最新内容交付统计快照
     *
     * @return 内容交付统计，已终结或尚未收到内容时返回空
     */
    fun buildContentSnapshot(): DotsRenderContentSnapshot? = synchronized(lock) {
        if (finishedTerminal != null) return null
        val contentReceivedCount = contentReceivedCount
        if (contentReceivedCount <= 0L) return null
        return@synchronized DotsRenderContentSnapshot(
            contentVersion = contentReceivedCount,
            contentTypes = Collections.unmodifiableSet(TreeSet(contentTypes))
        )
    }

    /** 持有 [lock] 调用：基于当前事实构建快照 */
    private fun buildSnapshot(): DotsRenderSnapshot {
        // Stall figures are reported only when at least two content items arrived. For example, 1
        // received with 2 stalls reports 0 and 0 ms.
        val multimodal = contentReceivedCount >= 2
        return DotsRenderSnapshot(
            request = requestInfo,
            nodeTimestampsMs = Collections.unmodifiableMap(EnumMap(nodeTimestamps)),
            upstreamFacts = upstreamFacts,
            streamFacts = streamFacts,
            answerScene = scene,
            frameSummary = DotsRenderFrameSummary(
                firstFrame = firstFrame,
                lastFrame = lastFrame,
                maxRenderGapMs = maxFrameGap,
                maxRenderGapAtChar = maxGapFrameIndex,
                maxRenderGapContentType = maxGapFrameTag,
                contentTypes = Collections.unmodifiableSet(TreeSet(answerTags)),
                hardStallCount = if (multimodal) stallCount else 0,
                hardStallDurationMs = if (multimodal) totalStallMs else 0L,
                stallMeasurable = trackingEnabled
            ),
            terminal = checkNotNull(finishedTerminal),
            renderUnmeasurableReason = abortReason
        )
    }

    // ── 终结 ─────────────────────────────────────────────────────────────────────

    fun hasPendingTerminal(): Boolean = synchronized(lock) {
        pendingTerminal != null && finishedTerminal == null
    }

    fun deferTerminal(terminal: DotsRenderTerminal, deferredAt: Long): DotsRenderSnapshot? = synchronized(lock) {
        // A second defer is refused, and the first terminal keeps its timestamp.
        if (finishedTerminal != null || pendingTerminal != null) return null
        pendingTerminal = DotsRenderTerminalRecord(terminal = terminal, timestampMs = deferredAt)
        // May finish immediately if the last frame has already caught up.
        return@synchronized tryBuildAnswerSnapshot()
    }

    fun completePendingTerminal(endedAt: Long): DotsRenderSnapshot? = synchronized(lock) {
        val terminal = pendingTerminal
        // Without a started stream this returns null and the terminal stays pending.
        if (terminal == null || finishedTerminal != null || !streamStarted) return null
        recordStall(endedAt)
        pendingTerminal = null
        finishedTerminal = terminal
        // If no frame ever rendered, ANSWER_RENDER_COMPLETED stays absent.
        lastFrame?.let { nodeTimestamps[DotsRenderNode.ANSWER_RENDER_COMPLETED] = it.timestampMs }
        buildSnapshot()
    }

    fun takeSnapshot(): DotsRenderSnapshot? = synchronized(lock) {
        tryBuildAnswerSnapshot()
    }

    fun completeTerminal(terminal: DotsRenderTerminal, finishedAt: Long): DotsRenderSnapshot? = synchronized(lock) {
        if (finishedTerminal != null) return null
        // Overrides any pending terminal; its deferred timestamp is discarded in favour of
        // finishedAt.
        pendingTerminal = null
        recordStall(finishedAt)
        finishedTerminal = DotsRenderTerminalRecord(terminal = terminal, timestampMs = finishedAt)
        return@synchronized buildSnapshot()
    }
}
