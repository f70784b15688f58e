/*
 * Reveals a text's characters one at a time on Choreographer frames, fades each newly revealed
 * character in, and can hold the reveal at a line boundary until the host accepts the next line.
 * start, updateTarget and extendTarget set the target length and post a frame; each frame turns
 * elapsed time into characters through advance, which asks clampByBottom to stop before any
 * character lying below committedBottomPx and may send a token-stamped LineHeightRequest. The host
 * answers by passing that token to commitPendingBottom; if no answer comes within STALE_REQUEST_MS
 * the gate commits itself. Every frame reports state through onFrame, and reaching the target
 * fires the target, completion and finish callbacks.
 */
package com.lorvodex.dots.stream

import android.os.SystemClock
import android.view.Choreographer

/**
 * Streaming text reveal + line-height gating controller.
 */
class DotsStreamingTextAnimator(
    val msPerChar: Int = 10,
    val fadeLength: Int = 18
) {
    companion object {
        /**
         * Age in milliseconds after which an unanswered line-height request is committed
         * automatically, so a lost reply cannot stall the reveal.
         */
        private const val STALE_REQUEST_MS = 300L
    }

    /**
     * Sent through onLineHeightRequest; only the token is read back, by commitPendingBottom, to
     * match a reply to the latest request.
     */
    data class LineHeightRequest(
        val token: Long,
        val lineBottomPx: Int,
        val lineIndex: Int,
        val firstCharIndex: Int
    )

    /**
     * Receives visibleCount, settledCount, the shared alphas buffer whose first pendingCount
     * entries are the fading characters, and whether this frame completes the animation.
     */
    var onFrame: (
        (visibleCount: Int, settledCount: Int, alphas: FloatArray, pendingCount: Int, shouldFinish: Boolean) -> Unit
    )? = null
    var onLineHeightRequest: ((LineHeightRequest) -> Unit)? = null
    var onTargetChanged: (() -> Unit)? = null
    var onLineHeightChanged: ((Int) -> Unit)? = null
    var onCompletedTargetChanged: (() -> Unit)? = null
    var onFinished: (() -> Unit)? = null

    // Providers take a 0-based charIndex.
    var heightProvider: ((charIndex: Int) -> Int?)? = null
    /**
     * A negative return means the bottom is unknown, and clampByBottom then stops gating for that
     * frame.
     */
    var bottomProvider: ((charIndex: Int) -> Int)? = null

    /**
     * When true, advance only reveals characters whose line bottom has been committed.
     */
    private var heightGated: Boolean = true

    var targetLength: Int = 0
        private set
    var visibleCount: Int = 0
        private set
    /**
     * Characters that have finished fading; visibleCount always equals settledCount plus
     * pendingCount.
     */
    private var settledCount: Int = 0
    private var fractionalProgress: Double = 0.0
    /**
     * alphas[0] belongs to the oldest still-fading character, at index settledCount.
     */
    private var alphas = FloatArray(fadeLength * 2)
    private var pendingCount: Int = 0

    private var autoFinish: Boolean = false
    private var finished: Boolean = false

    private var committedBottomPx: Int = 0
    /**
     * -1 means no line-height request is outstanding.
     */
    private var pendingBottomPx: Int = -1
    private var requestTime: Long = 0L
    private var requestToken: Long = 0L

    /**
     * Bottom and height of the last request sent, so an identical request is not repeated.
     */
    private var lastBottomPx: Int = -1
    private var lastHeightPx: Int = -1

    /**
     * Target values already announced, so each target fires onTargetChanged and
     * onCompletedTargetChanged once.
     */
    private var lastNotifiedTarget: Int = 0
    private var lastCompletedTarget: Int = 0
    private var cachedLineHeight: Int = 0

    private var frameScheduled = false
    private var lastFrameTimeNs: Long = -1

    // Resolved lazily, on first use.
    private val choreographer: Choreographer by lazy { Choreographer.getInstance() }

    private val frameCallback = Choreographer.FrameCallback { frameTimeNanos ->
        frameScheduled = false
        // release or a finished run may leave a callback already in flight; it must not advance.
        if (finished) return@FrameCallback

        val lastTime = lastFrameTimeNs
        lastFrameTimeNs = frameTimeNanos
        // The first frame after start or cancelFrame has no previous timestamp and assumes 16 ms;
        // the cap of 100 ms keeps a long pause from revealing a burst of characters.
        val deltaMs = if (lastTime < 0) 16.0 else ((frameTimeNanos - lastTime).coerceAtLeast(0) / 1_000_000.0)
        advance(deltaMs.coerceAtMost(100.0))

        // Keeps ticking while characters remain or fades are running; a gated stall also keeps
        // ticking, which lets commitPendingIfStale eventually fire.
        if (!finished && (visibleCount < targetLength || pendingCount > 0)) {
            scheduleFrame()
        }
    }

    fun start(target: Int, initialVisible: Int, autoFinish: Boolean) {
        val clampedTarget = target.coerceAtLeast(0)
        val clampedVisible = initialVisible.coerceIn(0, clampedTarget)
        cancelFrame()

        targetLength = clampedTarget
        resetTo(clampedVisible)
        this.autoFinish = autoFinish
        finished = false

        // Cleared so that reaching the new target fires the target callbacks again.
        lastNotifiedTarget = 0
        lastCompletedTarget = 0

        // Draws the starting state at once instead of waiting one frame.
        onFrame?.invoke(visibleCount, settledCount, alphas, 0, false)
        scheduleFrame()
    }

    fun release() {
        cancelFrame()
        // finished blocks scheduleFrame, so no further frames are posted.
        finished = true

        onFrame = null
        onLineHeightRequest = null
        onTargetChanged = null
        onLineHeightChanged = null
        onCompletedTargetChanged = null
        onFinished = null
        heightProvider = null
        bottomProvider = null
    }

    fun setHeightGated(enabled: Boolean) {
        heightGated = enabled
        // Ensure any previously-blocked catch-up can resume even if no new target arrives.
        scheduleFrame()
    }

    /**
     * Jumps the revealed length forward to [newTarget] without fading it in,
     * raising the target if needed.
     */
    fun extendTarget(newTarget: Int) {
        // Only moves forward; the jump settles every shown character, clears running fades and
        // recomputes the committed bottom from the character at newTarget - 1.
        if (finished) return
        if (newTarget <= visibleCount) return
        resetTo(newTarget)
        if (targetLength < newTarget) targetLength = newTarget
        onFrame?.invoke(visibleCount, settledCount, alphas, 0, false)
        scheduleFrame()
    }

    fun updateTarget(target: Int, streaming: Boolean) {
        // After finishing, only a larger target restarts the animation, and it will not
        // auto-finish again unless streaming is passed.
        if (finished) {
            // If new content arrives after finish, resume by extending the target.
            if (target <= targetLength) return
            finished = false
            autoFinish = false
        }
        // The target never shrinks here; a raised target re-arms the completion callback.
        if (target > targetLength) {
            targetLength = target
            lastCompletedTarget = 0
        }
        if (streaming) {
            autoFinish = true
        }
        scheduleFrame()
    }

    fun commitPendingBottom(token: Long) {
        if (finished) return
        // A token from a superseded request is ignored.
        if (token != requestToken) return
        if (pendingBottomPx < 0) return
        committedBottomPx = pendingBottomPx
        pendingBottomPx = -1
        requestTime = 0L
        scheduleFrame()
    }

    private fun advance(deltaMs: Double) {
        // With msPerChar 10, a 16 ms frame adds 1.6: one character is revealed and 0.6 carries to
        // the next frame.
        fractionalProgress += deltaMs / msPerChar.coerceAtLeast(1)

        val charsToAdd = fractionalProgress.toInt()
        val newVisible = (visibleCount + charsToAdd).coerceAtMost(targetLength)
        var effectiveVisible = newVisible

        if (heightGated && newVisible > visibleCount) {
            effectiveVisible = clampByBottom(newVisible)
        }

        val actualCharsAdded = (effectiveVisible - visibleCount).coerceAtLeast(0)
        if (actualCharsAdded > 0) {
            fractionalProgress -= actualCharsAdded
            appendFadeChars(actualCharsAdded)
            visibleCount = effectiveVisible
        }

        // Only drop accumulated fractional progress when clamp actually blocked a positive step.
        if (charsToAdd > 0 && actualCharsAdded == 0) {
            if (targetLength > visibleCount) {
                // We still have catch-up budget, but the next char is temporarily blocked by bottom gating.
                // If that block is stale (next-char bottom request never arrives), auto-commit so streaming can continue.
                commitPendingIfStale()
                fractionalProgress = 0.0
            } else {
                // Already at the target: whole characters are dropped so they do not pile up as a
                // burst when the target grows, but the fraction is kept.
                fractionalProgress -= fractionalProgress.toInt()
                if (fractionalProgress < 0) fractionalProgress = 0.0
            }
        }

        if (pendingCount > 0) {
            // With fadeLength 18 and msPerChar 10, each 16 ms frame adds about 0.089, so a
            // character starting at 0 becomes opaque in about 180 ms.
            val fadeIncrement = (deltaMs / (fadeLength * msPerChar).coerceAtLeast(1))
                .toFloat()
            for (i in 0 until pendingCount) {
                alphas[i] = (alphas[i] + fadeIncrement).coerceAtMost(1f)
            }

            var graduated = 0
            // Only the leading run of opaque characters graduates; the rest shift to the front of
            // alphas.
            while (graduated < pendingCount && alphas[graduated] >= 0.999f) {
                graduated += 1
            }
            if (graduated > 0) {
                if (graduated < pendingCount) {
                    System.arraycopy(alphas, graduated, alphas, 0, pendingCount - graduated)
                }
                pendingCount -= graduated
                settledCount += graduated
            }
        }

        // An empty target never counts as reached.
        val atTarget = visibleCount >= targetLength && targetLength > 0
        val shouldFinish = autoFinish && atTarget && pendingCount == 0

        onFrame?.invoke(visibleCount, settledCount, alphas, pendingCount, shouldFinish)

        onLineHeightChanged?.let {
            val h = computeLineHeight()
            if (h > 0) it(h)
        }

        if (atTarget && lastNotifiedTarget != targetLength) {
            lastNotifiedTarget = targetLength
            onTargetChanged?.invoke()
        }
        if (atTarget && pendingCount == 0 && lastCompletedTarget != targetLength) {
            lastCompletedTarget = targetLength
            onCompletedTargetChanged?.invoke()
        }

        // finished is set before onFinished runs, so calls made from that callback see the
        // animation as done.
        if (shouldFinish && !finished) {
            finished = true
            cancelFrame()
            onFinished?.invoke()
        }
    }

    private fun clampByBottom(newVisible: Int): Int {
        val bottomProvider = bottomProvider ?: return newVisible
        val heightProvider = heightProvider
        val fadeLen = safeFadeLength
        val heightBuffer = fadeLen
        // Cap how far ahead of the visible count we probe.
        val lookAheadChars = fadeLen + 1
        // With visibleCount 10 and fadeLength 18, probing stops at index min(targetLength,
        // max(newVisible, 29)).
        val maxProbe = minOf(targetLength, maxOf(newVisible, visibleCount + lookAheadChars))

        for (idx in visibleCount until maxProbe) {
            val bottom = bottomProvider(idx)
            if (bottom < 0) return newVisible
            if (bottom > committedBottomPx) {
                // A height is requested only for a blocking character within the step or within
                // fadeLength characters of the visible edge.
                if (heightProvider != null && (idx <= newVisible || idx - visibleCount <= heightBuffer)) {
                    requestLineHeight(bottom, idx, heightProvider)
                }
                // Reveals up to, but not including, the first character on an uncommitted lower
                // line.
                return minOf(newVisible, idx)
            }
        }
        return newVisible
    }

    private fun requestLineHeight(
        bottomPx: Int,
        charIndex: Int,
        heightProvider: (Int) -> Int?
    ) {
        // One request at a time; a new one waits until the pending bottom is committed.
        if (pendingBottomPx >= 0) return
        val measuredHeight = heightProvider(charIndex)
        if (measuredHeight == null) return
        if (measuredHeight <= 0) return
        if (lastBottomPx == bottomPx && lastHeightPx == measuredHeight) return

        // Each request gets a fresh token that commitPendingBottom must echo.
        requestToken += 1
        pendingBottomPx = bottomPx
        lastBottomPx = bottomPx
        lastHeightPx = measuredHeight
        requestTime = SystemClock.uptimeMillis()

        onLineHeightRequest?.invoke(
            LineHeightRequest(
                token = requestToken,
                lineBottomPx = measuredHeight,
                lineIndex = bottomPx,
                firstCharIndex = charIndex
            )
        )
    }

    private fun appendFadeChars(count: Int) {
        if (count <= 0) return
        ensureCapacity(pendingCount + count)
        val fade = fadeLength.toFloat().coerceAtLeast(1f)
        for (i in 0 until count) {
            // With count 3 and fadeLength 18, starting alphas are 2/18, 1/18 and 0, so earlier
            // characters in a burst start brighter.
            val startAlpha = ((count - i - 1) / fade).coerceIn(0f, 1f)
            alphas[pendingCount + i] = startAlpha
        }
        pendingCount += count
    }

    private fun ensureCapacity(required: Int) {
        if (required <= alphas.size) return
        var newSize = alphas.size.coerceAtLeast(safeFadeLength * 2)
        // Doubles from at least twice the fade length; for example, size 36 with 50 required grows
        // to 72.
        while (newSize < required) newSize *= 2
        alphas = alphas.copyOf(newSize)
    }

    private fun computeLineHeight(): Int {
        val h = heightProvider ?: return cachedLineHeight
        if (visibleCount <= 0) return cachedLineHeight
        val measured = h((visibleCount - 1).coerceAtLeast(0)) ?: return cachedLineHeight
        // The cached height only grows, until resetTo clears it.
        if (measured > cachedLineHeight) cachedLineHeight = measured
        return cachedLineHeight
    }

    private fun resetTo(count: Int) {
        visibleCount = count
        settledCount = count
        pendingCount = 0
        fractionalProgress = 0.0

        val bottom = bottomProvider
        // The committed bottom is that of the last shown character, or of index 0 when nothing is
        // shown.
        committedBottomPx = if (bottom != null) bottom((count - 1).coerceAtLeast(0)).coerceAtLeast(0) else 0
        pendingBottomPx = -1
        requestTime = 0L
        lastBottomPx = -1
        lastHeightPx = -1
        cachedLineHeight = 0
    }

    private fun commitPendingIfStale() {
        if (pendingBottomPx < 0) return
        val start = requestTime
        // A zero requestTime means no stale timer is running.
        if (start <= 0L) return
        if (SystemClock.uptimeMillis() - start < STALE_REQUEST_MS) return
        committedBottomPx = pendingBottomPx
        pendingBottomPx = -1
        requestTime = 0L
    }

    private fun scheduleFrame() {
        // frameScheduled prevents posting the same callback twice in one frame.
        if (frameScheduled || finished) return
        frameScheduled = true
        choreographer.postFrameCallback(frameCallback)
    }

    private fun cancelFrame() {
        if (frameScheduled) {
            choreographer.removeFrameCallback(frameCallback)
        }
        frameScheduled = false
        // Clearing the timestamp makes the next frame use the 16 ms default instead of the whole
        // time since the last frame.
        lastFrameTimeNs = -1L
    }

    private val safeFadeLength: Int
        get() = fadeLength.coerceAtLeast(1)
}
