/*
 * Releases a growing text to listeners at a paced rate. In TYPEWRITER style, setFullText posts
 * Choreographer frame callbacks, and each frame turns elapsed time into characters in advance.
 * emitText then passes the visible prefix to onTextChanged, at most once per 33 ms unless forced.
 * In WATERFALL style, setFullText hands over the appended suffix and the whole text at once. A
 * requested finish completes when typing catches up or on onLayoutCompleted, and reset clears the
 * state and cancels any pending frame.
 */
package com.lorvodex.dots.stream

import android.os.SystemClock
import android.view.Choreographer

internal class DotsStreamTextPacer(
    private val style: DotsStreamRenderStyle,
    chunkSize: Int,
    private val intervalMillis: Long
) {

    var onTextChanged: ((String) -> Unit)? = null
    var onProgress: ((Float) -> Unit)? = null
    var onFinished: (() -> Unit)? = null
    /** Waterfall: the text released by this update and the whole text so far. */
    var onTextReleased: ((String, String) -> Unit)? = null

    /**
     * Clamped to at least 1, so progressStep never divides by zero.
     */
    private val chunkSize = chunkSize.coerceAtLeast(1)
    private var fullText: String = ""
    private var visibleCount = 0
    private var emittedCount = 0
    private var pendingChars = 0f
    /**
     * A value of -1 means no earlier frame, so the first callback after scheduling only records
     * its timestamp.
     */
    private var lastFrameTime = -1L
    private var lastEmitTime = 0L
    private var finishRequested = false
    private var finished = false
    private var waterfallStarted = false
    private var frameScheduled = false
    private val frameCallback = Choreographer.FrameCallback { frameTimeNanos ->
        frameScheduled = false
        if (finished || style != DotsStreamRenderStyle.TYPEWRITER) {
            return@FrameCallback
        }
        val last = lastFrameTime
        lastFrameTime = frameTimeNanos
        if (last >= 0L) {
            val delta = (frameTimeNanos - last).coerceAtLeast(0L)
            // Nanoseconds become milliseconds, for example 16,000,000 ns becomes 16 ms.
            advance(delta / 1_000_000f)
        }
        if (!finished) {
            scheduleFrame()
        }
    }

    fun setFullText(text: String, finishAfter: Boolean) {
        if (finished) {
            return
        }
        val previous = fullText
        fullText = text
        // Sticky: once set, the request stays until reset.
        finishRequested = finishRequested || finishAfter
        when (style) {
            DotsStreamRenderStyle.TYPEWRITER -> scheduleFrame()
            DotsStreamRenderStyle.WATERFALL -> {
                if (!waterfallStarted) {
                    waterfallStarted = true
                    onProgress?.invoke(progressStep)
                }
                // If the new text extends the previous one, only the suffix is released; for
                // example "ab" then "abcd" releases "cd". Otherwise the whole text is released.
                onTextReleased?.invoke(if (text.startsWith(previous)) text.substring(previous.length) else text, text)
            }
            else -> Unit
        }
    }

    fun reset() {
        cancelFrame()
        fullText = ""
        visibleCount = 0
        emittedCount = 0
        pendingChars = 0f
        finishRequested = false
        finished = false
        waterfallStarted = false
        lastEmitTime = 0L
    }

    val isFinished: Boolean
        get() = finished

    val progressStep: Float
        get() = 1450f / chunkSize

    private fun advance(deltaMillis: Float) {
        val target = fullText.length
        // When typing has caught up, it either finishes with a forced emission or retries an
        // emission that the 33 ms throttle skipped.
        if (visibleCount >= target) {
            if (finishRequested) {
                skipToEnd()
            } else {
                emitText(false)
            }
            return
        }

        val remaining = target - visibleCount
        // More than about 33 characters left spreads them over 500 ms: 100 left gives 0.2
        // chars/ms, so 3.2 chars in a 16 ms frame. Fewer uses the minimum of one character per 15
        // ms.
        val charsPerFrame = if (remaining * 15f > TYPEWRITER_TARGET_DURATION_MS) {
            remaining / TYPEWRITER_TARGET_DURATION_MS
        } else {
            TYPEWRITER_MIN_CHARS_PER_FRAME
        }
        pendingChars += charsPerFrame * deltaMillis
        // The fractional remainder carries over in pendingChars to later frames.
        val increment = pendingChars.toInt()
        if (increment <= 0) {
            return
        }
        pendingChars -= increment
        var newVisibleCount = (visibleCount + increment).coerceAtMost(fullText.length)
        // Do not cut a surrogate pair in half.
        if (newVisibleCount in 1..(fullText.length - 1)) {
            // The range check keeps this index inside the string.
            val boundary = fullText[newVisibleCount]
            if (boundary.isLowSurrogate()) {
                newVisibleCount += 1
            }
        }
        if (newVisibleCount == visibleCount) {
            return
        }
        visibleCount = newVisibleCount
        emitText(false)
    }

    private fun skipToEnd() {
        if (!finishRequested || finished) {
            return
        }
        visibleCount = fullText.length
        emitText(true)
        finish()
    }

    /** The container has laid out all released text; a requested finish happens now. */
    fun onLayoutCompleted() {
        // This finish does not emit any text not yet shown.
        if (finishRequested) {
            finish()
        }
    }

    fun finish() {
        // Runs once until reset: cancels the frame and notifies onFinished a single time.
        if (finished) {
            return
        }
        finished = true
        cancelFrame()
        onFinished?.invoke()
    }

    private fun emitText(force: Boolean) {
        // A forced call skips both the unchanged check and the throttle.
        if (!force && emittedCount == visibleCount) {
            return
        }
        val now = SystemClock.uptimeMillis()
        if (!force && now - lastEmitTime < 33L) {
            return
        }
        lastEmitTime = now
        emittedCount = visibleCount
        onTextChanged?.invoke(fullText.substring(0, visibleCount))
    }

    private fun scheduleFrame() {
        // At most one frame callback is pending at a time.
        if (frameScheduled || finished) {
            return
        }
        frameScheduled = true
        Choreographer.getInstance().postFrameCallback(frameCallback)
    }

    private fun cancelFrame() {
        if (frameScheduled) {
            Choreographer.getInstance().removeFrameCallback(frameCallback)
        }
        frameScheduled = false
        lastFrameTime = -1L
    }

    companion object {
        private const val TYPEWRITER_TARGET_DURATION_MS = 500f
        private const val TYPEWRITER_MIN_CHARS_PER_FRAME = 0.06666667f
    }
}
