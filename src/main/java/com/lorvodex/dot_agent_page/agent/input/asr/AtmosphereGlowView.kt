/*
 * Draws an animated glow inside a rectangle through AtmosphereGlowRenderer and paces its frames
 * with Choreographer. setRect supplies the bounds and energy. startAnimation begins a
 * self-reposting frame callback that advances the renderer's timing and redraws at most about once
 * per 60 Hz interval. onDraw passes the current theme and the per-theme scales to the renderer.
 * The public properties forward to renderer fields, and most of them trigger a redraw.
 */
package com.lorvodex.dot_agent_page.agent.input.asr

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.view.Choreographer
import android.view.View
import com.qualenex.diandian.utils.ThemeManager

internal open class AtmosphereGlowView(context: Context) : View(context), Choreographer.FrameCallback {
    private val renderer = AtmosphereGlowRenderer(resources)
    private val glowBounds = RectF()
    private var energy = 0f
    private var animating = false
    private var lastFrameNanos = 0L
    var profile: Profile = Profile.RECORDING
        set(value) {
            field = value
            // The renderer is made active for either cancel profile and inactive for RECORDING.
            renderer.setActive(value != Profile.RECORDING)
        }

    enum class Profile { RECORDING, RED_CANCEL, GRAY_CANCEL }

    fun setRect(rect: RectF, energy: Float) {
        glowBounds.set(rect)
        this.energy = energy
        invalidate()
    }

    fun startAnimation() {
        if (animating) return
        animating = true
        // Zero marks the next doFrame as the first one, so the deadline is seeded from that
        // frame's time.
        lastFrameNanos = 0L
        renderer.resetTiming()
        Choreographer.getInstance().postFrameCallback(this)
    }

    fun stopAnimation() {
        if (!animating) return
        animating = false
        lastFrameNanos = 0L
        Choreographer.getInstance().removeFrameCallback(this)
    }

    override fun doFrame(frameTimeNanos: Long) {
        if (!animating) return
        // A frame that arrives before the deadline is skipped, but the callback is reposted. This
        // limits rendering to about 60 fps on faster displays. At 120 Hz, a first frame at t sets
        // the deadline to t+16.67 ms, the frame at t+8.33 ms is skipped, and the frame at t+16.67
        // ms renders.
        if (lastFrameNanos != 0L && frameTimeNanos < lastFrameNanos) {
            Choreographer.getInstance().postFrameCallback(this)
            return
        }
        // Advance the next frame deadline past the current frame time (about 60 fps).
        if (lastFrameNanos == 0L) {
            lastFrameNanos = frameTimeNanos + FRAME_INTERVAL_NANOS
        } else {
            // The deadline moves in whole intervals, so a stall skips missed slots instead of
            // rendering extra frames. With the deadline at 100 ms and a frame at 140 ms, it steps
            // to 116.67, then 133.33, then 150 ms.
            do {
                lastFrameNanos += FRAME_INTERVAL_NANOS
            } while (lastFrameNanos <= frameTimeNanos)
        }
        renderer.updateFrame(frameTimeNanos)
        invalidate()
        Choreographer.getInstance().postFrameCallback(this)
    }

    override fun onDetachedFromWindow() {
        stopAnimation()
        // The animation stops first, so no frame callback can reach the renderer after its layers
        // are discarded.
        renderer.discardLayers()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn until setRect provides non-empty bounds.
        if (glowBounds.isEmpty) return
        val darkMode = ThemeManager.isDarkMode(context)
        renderer.setDark(darkMode)
        renderer.draw(canvas, glowBounds, energy, getGlowScale(darkMode), getGlassScale(darkMode))
    }

    // Overridable per-theme scale; defaults to 1.
    open fun getGlowScale(darkMode: Boolean): Float {
        return 1f
    }

    // Overridable per-theme scale; defaults to 1.
    open fun getGlassScale(darkMode: Boolean): Float {
        return 1f
    }

    var blurEnabled: Boolean
        get() = renderer.enabled
        set(value) {
            renderer.enabled = value
            invalidate()
        }

    var glassAlpha: Float
        get() = renderer.scale
        set(value) {
            // The glass alpha is stored as the renderer's scale, clamped to 0..1.
            renderer.scale = value.coerceIn(0f, 1f)
            invalidate()
        }

    var glowAlpha: Float
        get() = renderer.alpha
        set(value) {
            renderer.alpha = value.coerceIn(0f, 1f)
            invalidate()
        }

    var highlightTranslationX: Float
        get() = renderer.offsetBias
        set(value) {
            if (renderer.offsetBias == value) return
            renderer.offsetBias = value
            invalidate()
        }

    var usesGrayCancelStyle: Boolean
        get() = renderer.light
        set(value) {
            if (renderer.light == value) return
            renderer.light = value
            invalidate()
        }

    var targetEnergy: Float
        get() = renderer.audioLevel
        set(value) { renderer.audioLevel = value }

    companion object {
        /**
         * One 60 Hz frame interval, in nanoseconds.
         */
        private const val FRAME_INTERVAL_NANOS = 16_666_666L
    }
}
