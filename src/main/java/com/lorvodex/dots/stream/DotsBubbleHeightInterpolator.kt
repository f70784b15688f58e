/*
 * Moves a float height toward a target over a fixed wall-clock duration and advances once per
 * display frame through Choreographer. animateTo sets the start, target and duration and posts a
 * frame callback. onFrame runs advanceFrame, which turns elapsed time into linear progress, then
 * reposts while the animation runs. The value never decreases. snapTo and release stop the
 * animation without firing callbacks.
 */
package com.lorvodex.dots.stream

import android.view.Choreographer
import com.lorvodex.robust.PatchProxy
import kotlin.math.abs

/**
 * 气泡高度平滑插值器
 *
 * 从当前值到目标值按固定时长逐帧逼近（与帧率无关），
 * 使用 Choreographer 做帧同步，确保动画与屏幕刷新对齐。
 */
internal class DotsBubbleHeightInterpolator {

    /**
     * getInstance returns the calling thread's Choreographer and needs that thread to have a
     * Looper, so the first getChoreographer call decides which thread's frames drive this object.
     */
    private val choreographerLazy = lazy {
        Choreographer.getInstance()
    }

    private var currentValue: Float = 0f
    private var targetValue: Float = 0f
    private var startValue: Float = 0f
    private var animationDuration: Float = 0f
    /**
     * -1 means no frame has been seen yet. The first advanceFrame stores that frame's time, so
     * progress is measured from the first frame and not from the animateTo call.
     */
    private var startTimeNanos: Long = -1L
    private var isAnimating: Boolean = false
    /**
     * Guards onComplete so that a single animation fires it at most once; it is true while idle.
     */
    private var hasNotifiedComplete: Boolean = true

    private var onProgress: ((Float) -> Unit)? = null
    private var onComplete: (() -> Unit)? = null

    /**
     * 启动平滑动画到目标高度
     * @param targetHeight 最终目标高度
     * @param totalDurationMs 总动画时长（毫秒），与帧率无关
     */
    fun animateTo(targetHeight: Float, totalDurationMs: Float) {
        if (PatchProxy.proxyVoid2Para(
                targetHeight,
                totalDurationMs,
                this,
                DotsBubbleHeightInterpolator::class.java,
                23388
            )
        ) {
            return
        }
        // Covers equal, slightly higher (within 0.01) and lower targets. With current 120 and
        // target 80, the value stays at 120, and both callbacks fire even if the object was
        // already idle.
        if (targetHeight <= currentValue + 0.01f) {
            // 目标值不高于当前值，直接落到终态
            currentValue = maxOf(currentValue, targetHeight)
            startValue = currentValue
            targetValue = currentValue
            isAnimating = false
            hasNotifiedComplete = true
            onProgress?.invoke(currentValue)
            onComplete?.invoke()
            return
        }

        // 如果目标值与上一次相同（或差距很小），不重复动画
        if (abs(targetHeight - targetValue) < 0.5f && isAnimating) {
            return
        }

        startValue = currentValue
        targetValue = targetHeight
        animationDuration = if (totalDurationMs > 0) totalDurationMs else 0f
        startTimeNanos = -1L
        isAnimating = true
        hasNotifiedComplete = false

        // A zero or negative duration completes at once and posts no frame.
        if (animationDuration <= 0f) {
            currentValue = targetValue
            isAnimating = false
            onProgress?.invoke(currentValue)
            if (!hasNotifiedComplete) {
                hasNotifiedComplete = true
                onComplete?.invoke()
            }
            return
        }

        scheduleFrame()
    }

    /**
     * 直接跳到指定高度并停止动画（不触发回调）
     */
    fun snapTo(finalHeight: Float) {
        if (PatchProxy.proxyVoid1Para(
                finalHeight,
                this,
                DotsBubbleHeightInterpolator::class.java,
                23387
            )
        ) {
            return
        }
        // A pending frame callback is not removed here; when it runs it finds isAnimating false
        // and does nothing.
        currentValue = finalHeight
        startValue = finalHeight
        targetValue = finalHeight
        startTimeNanos = -1L
        animationDuration = 0f
        isAnimating = false
        hasNotifiedComplete = true
    }

    /**
     * 获取当前插值后的高度
     */
    fun getCurrentValue(): Float {
        val result = PatchProxy.proxy0Para(
            this,
            DotsBubbleHeightInterpolator::class.java,
            23390
        )
        if (result.isSupported) {
            return result.result as Float
        }
        return currentValue
    }

    /**
     * 设置进度回调（每帧调用）
     */
    fun setOnProgress(callback: ((Float) -> Unit)?) {
        onProgress = callback
    }

    /**
     * 设置完成回调
     */
    fun setOnComplete(callback: (() -> Unit)?) {
        onComplete = callback
    }

    /**
     * 释放资源
     */
    fun release() {
        if (PatchProxy.proxyVoid0Para(
                this,
                DotsBubbleHeightInterpolator::class.java,
                23394
            )
        ) return
        cancelFrame()
        onProgress = null
        onComplete = null
    }

    fun getChoreographer(): Choreographer {
        val result = PatchProxy.proxy0Para(
            this,
            DotsBubbleHeightInterpolator::class.java,
            23384
        )
        return if (result.isSupported) {
            result.result as Choreographer
        } else {
            choreographerLazy.value
        }
    }

    fun scheduleFrame() {
        if (PatchProxy.proxyVoid0Para(
                this,
                DotsBubbleHeightInterpolator::class.java,
                23385
            )
        ) return
        // frameScheduled prevents a second post when animateTo is called while a callback is still
        // pending; the pending callback picks up the new state.
        if (frameScheduled || !isAnimating) return
        frameScheduled = true
        getChoreographer().postFrameCallback(frameCallback)
    }

    fun cancelFrame() {
        if (PatchProxy.proxyVoid0Para(
                this,
                DotsBubbleHeightInterpolator::class.java,
                23386
            )
        ) return
        if (frameScheduled) {
            getChoreographer().removeFrameCallback(frameCallback)
        }
        frameScheduled = false
    }

    private var frameScheduled: Boolean = false

    private val frameCallback: Choreographer.FrameCallback = Choreographer.FrameCallback { frameTimeNanos ->
        onFrame(frameTimeNanos)
    }

    fun onFrame(frameTimeNanos: Long) {
        if (PatchProxy.proxyVoid2Para(
                this,
                frameTimeNanos,
                null,
                DotsBubbleHeightInterpolator::class.java,
                23396
            )
        ) {
            return
        }
        // Cleared before advancing so that scheduleFrame can post the next callback.
        frameScheduled = false
        advanceFrame(frameTimeNanos)
        if (isAnimating) {
            scheduleFrame()
        }
    }

    fun advanceFrame(frameTimeNanos: Long) {
        if (PatchProxy.proxyVoid1Para(
                frameTimeNanos,
                this,
                DotsBubbleHeightInterpolator::class.java,
                23395
            )
        ) {
            return
        }

        if (!isAnimating) {
            return
        }

        if (startTimeNanos < 0) {
            startTimeNanos = frameTimeNanos
        }

        // Example: duration 200 ms, start 100, target 300. A frame 100 ms after the first frame
        // gives progress 0.5 and a value of 200.
        val elapsedMs = ((frameTimeNanos - startTimeNanos) / 1e6).toFloat()
        val progress = if (animationDuration <= 0f) {
            1f
        } else {
            (elapsedMs / animationDuration).coerceIn(0f, 1f)
        }

        val newValue = startValue + (targetValue - startValue) * progress
        // The value never drops below what has already been reported.
        currentValue = maxOf(currentValue, newValue)
        onProgress?.invoke(currentValue)

        // Being within 0.01 of the target counts as done, and the value is then set exactly to the
        // target.
        if (progress >= 1f || currentValue >= targetValue - 0.01f) {
            currentValue = targetValue
            isAnimating = false
            if (!hasNotifiedComplete) {
                hasNotifiedComplete = true
                onComplete?.invoke()
            }
        }
    }

    companion object
}
