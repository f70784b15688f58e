/*
 * Reveals streamed text like a typewriter, one frame at a time, with Choreographer frame callbacks
 * setting the pace. feed raises the target character count, and each frame turns elapsed
 * milliseconds into a character budget that moves visibleCount toward the target. Newly shown
 * characters join a fade queue whose alphas rise every frame, and they count as opaque once they
 * reach full alpha. When lineGateProvider is set, progress can halt at a line boundary until a
 * LineHeightRequest is answered through acknowledgeLine with its token, or until a 300ms timeout
 * passes. Each frame pushes render state to listeners and fires one-shot consumed, drained and
 * finished notices, and generation lets a frame stop early when a listener resets or refeeds it.
 */
package com.lorvodex.dots.component.stream

import android.os.SystemClock
import android.view.Choreographer

import com.lorvodex.dots.util.dotsLogger

/**
 * speedFactor is milliseconds per character and fadeWindow is the fade length in characters, so
 * one character's fade lasts fadeWindow*speedFactor ms; with the defaults that is 100 characters
 * per second and a 180ms fade.
 */
internal class DotsStreamingTextAnimator(
    val speedFactor: Int = 10,
    val fadeWindow: Int = 18
) {
    companion object {}

    /**
     * token must be passed back to acknowledgeLine. lineIndex is the gate value from
     * lineGateProvider, lineBottomPx comes from lineBottomProvider, and firstCharIndex is the
     * character where the gate stopped progress.
     */
    data class LineHeightRequest(
        val token: Long,
        val lineBottomPx: Int,
        val lineIndex: Int,
        val firstCharIndex: Int
    )

    /**
     * fadeAlphas is the internal array itself, and only its first fadingCount entries are
     * meaningful. They cover the characters from opaqueCount to visibleCount, oldest first. The
     * array changes in place and may be swapped for a larger one, so a listener should not keep
     * it.
     */
    var renderListener: ((visibleCount: Int, opaqueCount: Int, fadeAlphas: FloatArray, fadingCount: Int, finished: Boolean) -> Unit)? = null
    var lineRequestListener: ((LineHeightRequest) -> Unit)? = null
    var targetConsumedListener: (() -> Unit)? = null
    var bottomListener: ((bottomPx: Int) -> Unit)? = null
    // 目标全部打完且渐显完成时通知上层，不必等 finalized
    var targetDrainedListener: (() -> Unit)? = null

    var finishedListener: (() -> Unit)? = null
    var throttleTicks: Boolean = false
    /**
     * Maps a character index to the pixel bottom of its line, or null. It is used both for line
     * requests and for bottomListener.
     */
    var lineBottomProvider: ((visibleIndex: Int) -> Int?)? = null
    /**
     * Maps a character index to a line value that is compared with unlockedLine. A negative value
     * turns gating off for the current frame.
     */
    var lineGateProvider: ((lineIndex: Int) -> Int)? = null

    private var enabled = true
    private var targetCount = 0
    /**
     * Goes up on every target, finalize, truncate or reset change, so advance can tell that a
     * listener changed the state during its callbacks.
     */
    private var generation = 0L
    private var visibleCount = 0
    private var opaqueCount = 0
    /**
     * Holds fractional characters earned but not yet shown, so slow frames still add up to whole
     * characters.
     */
    private var charCarry = 0.0
    private var fadeAlphas = FloatArray(fadeWindow * 2)
    private var fadingCount = 0
    private var finalized = false
    private var finished = false

    /**
     * Characters whose gate value is at or below this line pass the gate.
     */
    private var unlockedLine = 0
    /**
     * The line awaiting acknowledgement, or -1 when no request is outstanding.
     */
    private var pendingLine = -1
    private var lineRequestTime = 0L
    private var lineToken = 0L
    /**
     * requestedLine and requestedBottom stop the same line and bottom pair from being requested
     * twice in a row.
     */
    private var requestedLine = -1
    private var requestedBottom = -1

    private var frameScheduled = false
    private var lastFrameTime = -1L
    /**
     * The consumed and drained marks record the targetCount at which each notice last fired, so
     * each fires once per target value.
     */
    private var consumedTargetMark = 0
    private var drainedTargetMark = 0
    private var lastLineBottom = 0
    // 节流快照（仅 changed||≥250ms 或终帧输出一行 tick）
    private var lastTickVisible = -1
    private var lastTickTime = 0L

    // 卡顿/gap 诊断锚点
    private var feedStartTime = 0L
    private var lastFeedTime = 0L
    private var starveStartTime = 0L      // 进入饥饿的时刻（0=未在饥饿）
    private var firstCharLogged = false   // 本轮打出首字的一次性日志开关

    private val choreographerLazy = kotlin.lazy { Choreographer.getInstance() }

    private val choreographer: Choreographer
        get() = choreographerLazy.value
    private val safeFadeWindow: Int get() = maxOf(fadeWindow, 1)

    val currentVisibleCount: Int get() = visibleCount

    /**
     * The first frame after a start or cancel assumes 16ms. Later gaps are clamped to 0..100ms, so
     * after a 500ms stall at speedFactor 10 the budget is 10 characters, not 50.
     */
    private val frameCallback = Choreographer.FrameCallback { frameTimeNanos ->
        frameScheduled = false
        if (finished) return@FrameCallback
        val delta = if (lastFrameTime < 0L) 16.0 else {
            ((frameTimeNanos - lastFrameTime).coerceAtLeast(0L) / 1_000_000.0).coerceAtMost(100.0)
        }
        lastFrameTime = frameTimeNanos
        advance(delta)
        // The callback reschedules itself only while backlog or fades remain. After that, feed,
        // acknowledgeLine or setEnabled has to restart it.
        if (!finished && (visibleCount < targetCount || fadingCount > 0)) {
            scheduleFrame()
        }
    }

    /**
     * While disabled, gateTarget is skipped and characters flow without any line handshake.
     */
    fun setEnabled(value: Boolean) {
        enabled = value
        scheduleFrame()
    }

    /**
     * feed only ever raises targetCount; a smaller displayedCount changes just the finalized flag.
     * truncateTo is the way to shrink.
     */
    fun feed(displayedCount: Int, finalized: Boolean) {
        val newTarget = displayedCount
        if (newTarget != targetCount || finalized != this.finalized) generation += 1
        // 诊断：target 增长即记一次 feed，+Δ 为新到字数，gap 为距上次 feed 的间隔
        if (newTarget > targetCount) {
            val now = SystemClock.uptimeMillis()
            if (feedStartTime == 0L) feedStartTime = now
            val gap = if (lastFeedTime == 0L) 0L else now - lastFeedTime
            dotsLogger.w(
                "DotsStreamStallDiag",
                "feed +${newTarget - targetCount}字 gap=${gap}ms total=$newTarget backlog=${newTarget - visibleCount} t=${now - feedStartTime}ms finalized=$finalized"
            )
            lastFeedTime = now
        }
        dotsLogger.i(
            "DotsTypewriterDiag",
            "target displayed=$displayedCount finalized=$finalized currentTarget=$targetCount visible=$visibleCount opaque=$opaqueCount finished=$finished pendingLine=$pendingLine"
        )
        // Once finished, only a larger count reopens the animator. A repeat of the same count
        // returns here and leaves finalized unchanged.
        if (finished) {
            if (newTarget <= targetCount) return
            finished = false
            this.finalized = false
        }
        if (newTarget > targetCount) {
            targetCount = newTarget
            drainedTargetMark = 0
        }
        this.finalized = finalized
        scheduleFrame()
    }

    fun acknowledgeLine(token: Long) {
        if (finished) return
        // A stale token, or an ack when nothing is pending, is ignored.
        if (token != lineToken || pendingLine < 0) return
        val waited = if (lineRequestTime > 0L) SystemClock.uptimeMillis() - lineRequestTime else 0L
        // 行高握手等待时长
        dotsLogger.w("DotsStreamStallDiag", "lineGate handshake wait=${waited}ms line=$pendingLine visible=$visibleCount target=$targetCount")
        dotsLogger.i("DotsTypewriterDiag", "lineAck token=$token line=$pendingLine visible=$visibleCount target=$targetCount")
        unlockedLine = pendingLine
        pendingLine = -1
        lineRequestTime = 0L
        requestedLine = -1
        requestedBottom = -1
        scheduleFrame()
    }

    /**
     * Only shrinks the target. Counts are clamped so that opaque <= visible and fading <= visible
     * - opaque. No frame is scheduled here, and charCarry is kept.
     */
    fun truncateTo(length: Int) {
        if (length >= targetCount) return
        generation += 1
        cancelFrame()
        targetCount = length.coerceAtLeast(0)
        visibleCount = visibleCount.coerceAtMost(targetCount)
        opaqueCount = opaqueCount.coerceAtMost(visibleCount)
        fadingCount = fadingCount.coerceAtMost(visibleCount - opaqueCount)
        pendingLine = -1
        lineRequestTime = 0L
        requestedLine = -1
        requestedBottom = -1
        unlockedLine = 0
        finished = false
        finalized = false
        consumedTargetMark = 0
        drainedTargetMark = 0
    }

    /**
     * Shows length characters at once, fully opaque with no fade and no frame scheduled.
     */
    fun resetTo(length: Int) {
        reset()
        val clamped = length.coerceAtLeast(0)
        targetCount = clamped
        opaqueCount = clamped
        visibleCount = clamped
    }

    fun reset() {
        generation += 1
        cancelFrame()
        targetCount = 0
        visibleCount = 0
        opaqueCount = 0
        charCarry = 0.0
        fadingCount = 0
        finalized = false
        finished = false
        unlockedLine = 0
        pendingLine = -1
        lineRequestTime = 0L
        lineToken = 0L
        requestedLine = -1
        requestedBottom = -1
        consumedTargetMark = 0
        drainedTargetMark = 0
        lastLineBottom = 0
        feedStartTime = 0L
        lastFeedTime = 0L
        starveStartTime = 0L
        firstCharLogged = false
    }

    /**
     * Setting finished blocks scheduleFrame and makes any pending callback return at once.
     */
    fun release() {
        cancelFrame()
        finished = true
        renderListener = null
        lineRequestListener = null
        targetConsumedListener = null
        bottomListener = null
        targetDrainedListener = null
        finishedListener = null
        lineBottomProvider = null
        lineGateProvider = null
    }

    /**
     * frameScheduled keeps at most one callback pending.
     */
    private fun scheduleFrame() {
        if (frameScheduled || finished) return
        frameScheduled = true
        choreographer.postFrameCallback(frameCallback)
    }

    private fun cancelFrame() {
        if (frameScheduled) choreographer.removeFrameCallback(frameCallback)
        frameScheduled = false
        // Reset so the next frame falls back to the 16ms default instead of measuring across the
        // pause.
        lastFrameTime = -1L
    }

    /**
     * Re-sends the current state without advancing. It passes the stored finished flag, whereas
     * advance passes the terminal value of its frame.
     */
    fun renderFrame() {
        renderListener?.invoke(visibleCount, opaqueCount, fadeAlphas, fadingCount, finished)
    }

    private fun advance(deltaMs: Double) {
        // For example, a carry of 0.4 plus 16ms/10 gives 2.0, so the budget is 2. With visible 5
        // and target 6, next is 6, advance is 1, and the carry left over is 1.0.
        charCarry += deltaMs / maxOf(speedFactor, 1)
        val budget = charCarry.toInt()
        var next = (visibleCount + budget).coerceAtMost(targetCount)
        if (enabled && next > visibleCount) {
            next = gateTarget(next)
        }
        val advance = (next - visibleCount).coerceAtLeast(0)
        if (advance > 0) {
            charCarry -= advance.toDouble()
            appendFade(advance)
            visibleCount = next
        }
        updateStarveState()
        // budget>0 但没打出一个字 → 正阻塞在 lineGate 或在等新内容。
        // 仍有积压 → 300ms 超时兜底解锁并清零 carry；已无积压 → 只保留 carry 的小数部分。
        if (budget > 0 && advance == 0) {
            if (targetCount > visibleCount) {
                unlockOnTimeout()
                charCarry = 0.0
            } else {
                // No backlog remains, so whole characters are dropped and only the fraction
                // carries over. This stops a burst from building up while waiting for new content.
                charCarry -= charCarry.toInt()
                if (charCarry < 0.0) charCarry = 0.0
            }
        }

        if (fadingCount > 0) {
            // Each frame adds deltaMs/(fadeWindow*speedFactor) to every fading alpha; 16ms with
            // the defaults adds about 0.089.
            val delta = (deltaMs / maxOf(fadeWindow * speedFactor, 1)).toFloat()
            for (index in 0 until fadingCount) {
                fadeAlphas[index] = minOf(1f, fadeAlphas[index] + delta)
            }
            var promoted = 0
            // Promotion only takes the leading run of full alphas. Older entries are never below
            // newer ones, so the run ends at the first character still fading.
            while (promoted < fadingCount && fadeAlphas[promoted] >= 0.999f) promoted += 1
            if (promoted > 0) {
                if (promoted < fadingCount) {
                    System.arraycopy(fadeAlphas, promoted, fadeAlphas, 0, fadingCount - promoted)
                }
                fadingCount -= promoted
                opaqueCount += promoted
            }
        }

        // Listeners called below may call feed, truncateTo or reset. If generation changes, the
        // rest of this frame's notices are stale and get skipped.
        val startedGeneration = generation
        // Requiring targetCount > 0 means an empty target never counts as consumed, drained or
        // finished.
        val consumed = visibleCount >= targetCount && targetCount > 0
        val drained = consumed && fadingCount == 0
        val terminal = finalized && drained
        reportTick(deltaMs, advance, terminal)

        renderListener?.invoke(visibleCount, opaqueCount, fadeAlphas, fadingCount, terminal)
        bottomListener?.let { listener ->
            val currentBottom = getCurrentLineBottomPx()
            // The bottom only ever grows; see getCurrentLineBottomPx.
            if (currentBottom > 0) listener(currentBottom)
        }

        if (consumed && consumedTargetMark != targetCount) {
            consumedTargetMark = targetCount
            dotsLogger.i("DotsTypewriterDiag", "targetConsumed visible=$visibleCount target=$targetCount fade=$fadingCount")
            targetConsumedListener?.invoke()
        }
        if (generation != startedGeneration) return
        // 目标全部打完且渐显完成（不必等 finalized）即通知上层
        if (drained && drainedTargetMark != targetCount) {
            drainedTargetMark = targetCount
            dotsLogger.i("DotsTypewriterDiag", "targetDrained visible=$visibleCount target=$targetCount finalized=$finalized")
            targetDrainedListener?.invoke()
        }
        if (generation != startedGeneration) return
        if (terminal && !finished) {
            finished = true
            cancelFrame()
            finishedListener?.invoke()
        }
    }

    // 节流快照：仅 visible 变化 / ≥250ms / 终帧 输出一行
    private fun reportTick(deltaMs: Double, advance: Int, finalTick: Boolean) {
        val now = SystemClock.uptimeMillis()
        val visibleChanged = visibleCount != lastTickVisible
        val timeOk = (now - lastTickTime) >= 250L
        // throttleTicks 为 true 时，已输出过一次 tick 后只按 250ms 间隔或终帧输出，忽略 visible 变化
        if (throttleTicks && lastTickVisible >= 0 && !timeOk && !finalTick) return
        if (!visibleChanged && !timeOk && !finalTick) return
        lastTickTime = now
        lastTickVisible = visibleCount
        dotsLogger.i(
            "DotsTypewriterDiag",
            "tick visible=$visibleCount/$targetCount opaque=$opaqueCount fade=$fadingCount" +
                " advance=$advance budget=${"%.2f".format(charCarry)} elapsed=${deltaMs.toInt()}ms" +
                " pendingLine=$pendingLine unlocked=$unlockedLine finalized=$finalized final=$finalTick"
        )
    }

    // 维护饥饿状态（visible 已追上 target 且未 finalized），成对输出 starve START … END(dur=持续时长)。
    // 同时记录首字出现的时间（相对首次 feed）。
    private fun updateStarveState() {
        val now = SystemClock.uptimeMillis()
        if (!firstCharLogged && visibleCount > 0) {
            firstCharLogged = true
            dotsLogger.w("DotsStreamStallDiag", "firstChar visible=$visibleCount t=${if (feedStartTime > 0L) now - feedStartTime else 0}ms")
        }
        val drained = visibleCount >= targetCount
        val starving = drained && !finalized
        if (starving) {
            if (starveStartTime == 0L && targetCount > 0) {
                starveStartTime = now
                dotsLogger.w("DotsStreamStallDiag", "starve START visible=$visibleCount target=$targetCount pendingLine=$pendingLine t=${if (feedStartTime > 0L) now - feedStartTime else 0}ms")
            }
        } else if (starveStartTime > 0L && targetCount > visibleCount) {
            dotsLogger.w("DotsStreamStallDiag", "starve END dur=${now - starveStartTime}ms backlog=${targetCount - visibleCount}")
            starveStartTime = 0L
        }
    }

    /**
     * Scans characters from the cursor and stops progress at the first character whose gate value
     * is above unlockedLine. Characters before it can still appear.
     */
    private fun gateTarget(default: Int): Int {
        val provider = lineGateProvider ?: return default
        val bottomProvider = lineBottomProvider
        val fw = safeFadeWindow
        // 扫描到本帧目标与预取窗口（光标后 fw+1 个字）中较远的一处，但不超过 targetCount
        val scanLimit = minOf(targetCount, maxOf(default, visibleCount + fw + 1))
        for (index in visibleCount until scanLimit) {
            val firstCharBefore = provider(index)
            if (firstCharBefore < 0) return default
            if (firstCharBefore <= unlockedLine) continue
            // Uses <= default, so the character at default itself counts as reachable even though
            // this frame shows only the characters before it.
            val isFirstChar = index <= default            // 本帧能打出的字
            val lookahead = (index - visibleCount) <= fw  // 此字离当前光标在预取窗内
            if (pendingLine < 0 && bottomProvider != null && (isFirstChar || lookahead)) {
                requestLine(firstCharBefore, index, bottomProvider, !isFirstChar)
            }
            return minOf(default, index)
        }
        return default
    }

    /**
     * Returns without a request when the bottom is null or not positive, or when it matches the
     * last request. A new request replaces lineToken, so earlier tokens stop matching.
     */
    private fun requestLine(firstCharBefore: Int, index: Int, bottomProvider: (Int) -> Int?, prefetch: Boolean) {
        if (pendingLine >= 0) return
        val bottom = bottomProvider(index) ?: return
        if (bottom <= 0) return
        if (requestedLine == firstCharBefore && requestedBottom == bottom) return
        lineToken += 1L
        pendingLine = firstCharBefore
        requestedLine = firstCharBefore
        requestedBottom = bottom
        lineRequestTime = SystemClock.uptimeMillis()
        dotsLogger.i(
            "DotsTypewriterDiag",
            "lineRequest token=$lineToken line=$firstCharBefore bottom=$bottom firstChar=$index visible=$visibleCount target=$targetCount unlocked=$unlockedLine prefetch=$prefetch"
        )
        lineRequestListener?.invoke(LineHeightRequest(lineToken, bottom, firstCharBefore, index))
    }

    // 行高请求等待超过 300ms 仍未握手时，超时解锁该行。
    private fun unlockOnTimeout() {
        // Called only when the budget was positive, nothing advanced and backlog remains.
        val pending = pendingLine
        if (pending < 0) return
        val startedAt = lineRequestTime
        if (startedAt <= 0L) return
        val waited = SystemClock.uptimeMillis() - startedAt
        if (waited < 300L) return
        dotsLogger.w(
            "DotsTypewriterDiag",
            "lineGate timeout unlock line=$pending waiting=${waited}ms visible=$visibleCount target=$targetCount"
        )
        unlockedLine = pending
        pendingLine = -1
        lineRequestTime = 0L
        requestedLine = -1
        requestedBottom = -1
    }

    /**
     * lastLineBottom holds the largest bottom seen, so a smaller or null value from the provider
     * returns the old maximum. reset clears it.
     */
    private fun getCurrentLineBottomPx(): Int {
        val provider = lineBottomProvider ?: return lastLineBottom
        if (visibleCount <= 0) return lastLineBottom
        val bottom = provider(maxOf(visibleCount - 1, 0))
        if (bottom == null || bottom <= lastLineBottom) return lastLineBottom
        lastLineBottom = bottom
        return bottom
    }

    private fun appendFade(advance: Int) {
        if (advance <= 0) return
        ensureAlphaCapacity(fadingCount + advance)
        val denominator = maxOf(fadeWindow.toFloat(), 1f)
        for (index in 0 until advance) {
            // Alphas in a batch are staggered so the earliest character is furthest along. With
            // advance 3 and fadeWindow 18 they are 2/18, 1/18 and 0.
            val distance = (advance - index - 1).toFloat()
            fadeAlphas[fadingCount + index] = (distance / denominator).coerceIn(0f, 1f)
        }
        fadingCount += advance
    }

    private fun ensureAlphaCapacity(needed: Int) {
        if (needed <= fadeAlphas.size) return
        // 下限至少为 2，避免 fadeWindow 为 0 时容量一直翻倍为 0
        var nextSize = maxOf(fadeAlphas.size, safeFadeWindow * 2)
        // Capacity doubles until it fits, so a burst of many characters grows the array once
        // rather than once per character.
        while (nextSize < needed) nextSize = nextSize * 2
        fadeAlphas = fadeAlphas.copyOf(nextSize)
    }
}
