/*
 * Shows a small frame-rate readout in the top-right corner of an Activity by adding a TextView
 * straight into its decor view. attach builds the view, resets the counters and starts two
 * main-thread loops. A Choreographer frame callback re-posts itself and adds one per frame while
 * running. A handler runnable turns the count and elapsed time into FPS every 500 ms, then resets
 * both and recolours the text. detach stops both loops and removes the view, and attach calls it
 * first, so only one Activity is tracked at a time.
 */
package com.qualenex.common.fluency.hud

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/**
 * 悬浮 FPS 数字 HUD：直接挂到 Activity DecorView 右上角，
 * 不需要 SYSTEM_ALERT_WINDOW 权限（同 Activity 内 DecorView 直接持有，无需 WindowManager 挂载）。
 *
 * 实现要点：
 * - 独立 [vsyncCallback] 每帧 +1；
 * - [handler] 每 500ms 读一次累计值换算 FPS、更新 [android.widget.TextView]；
 * - 绿 ≥50 / 黄 ≥30 / 红 <30 三档染色；
 * - [detach] 移除视图、停止所有计时。
 */
class FpsHud {

    private val handler = Handler(Looper.getMainLooper())
    private val choreographer = Choreographer.getInstance()

    /**
     * Checked by the frame callback so that a frame already dispatched after detach does not
     * re-post itself and restart counting.
     */
    @Volatile private var running = false
    @Volatile private var frameCountInWindow = 0L
    /**
     * Start of the current measuring window; it is always reset together with frameCountInWindow
     * so the count and the elapsed time cover the same interval.
     */
    private var windowStartNs = 0L

    private var hudView: TextView? = null
    private var hostActivity: Activity? = null

    private val vsyncCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            if (!running) return
            // One increment per vsync frame; re-posting from inside doFrame is what keeps the loop
            // alive for the next frame.
            frameCountInWindow++
            choreographer.postFrameCallback(this)
        }
    }

    private val refreshRunnable = object : Runnable {
        override fun run() {
            // Once detach has cleared the view, the runnable returns without re-posting, which
            // ends the refresh loop.
            val tv = hudView ?: return
            val now = System.nanoTime()
            val windowNs = now - windowStartNs
            val count = frameCountInWindow
            frameCountInWindow = 0L
            windowStartNs = now
            // Multiplying before dividing keeps precision in Long arithmetic, e.g. 30 frames over
            // 500,000,000 ns gives 30 × 1e9 / 5e8 = 60; the windowNs check avoids dividing by
            // zero.
            val fps = if (windowNs > 0) (count * 1_000_000_000L / windowNs).toInt() else 0
            tv.text = "FPS $fps"
            tv.setTextColor(
                when {
                    // With thresholds 50 and 30, 55 FPS shows the good colour, 40 the middle one
                    // and 29 the bad one.
                    fps >= GOOD_THRESHOLD -> COLOR_GOOD
                    fps >= MID_THRESHOLD -> COLOR_MID
                    else -> COLOR_BAD
                }
            )
            handler.postDelayed(this, 500L)
        }
    }

    fun attach(activity: Activity) {
        // Re-attaching to the same Activity is a no-op, so the running window and counter are not
        // reset.
        if (hostActivity === activity) return
        detach()
        // If the decor view is not a ViewGroup, the HUD stays fully detached and no loops start.
        val decor = activity.window?.decorView as? ViewGroup ?: return
        val tv = TextView(activity).apply {
            setBackgroundColor(Color.argb(0x66, 0x00, 0x00, 0x00))
            setTextColor(COLOR_GOOD)
            setPadding(PADDING_PX, PADDING_PX, PADDING_PX, PADDING_PX)
            textSize = 12f
            text = "FPS --"
        }
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.TOP or Gravity.END
            topMargin = TOP_MARGIN_PX
            rightMargin = SIDE_MARGIN_PX
        }
        decor.addView(tv, params)
        hostActivity = activity
        hudView = tv
        // Counters are reset right before both loops start, so the first refresh measures only
        // frames since this attach.
        frameCountInWindow = 0L
        windowStartNs = System.nanoTime()
        running = true
        choreographer.postFrameCallback(vsyncCallback)
        handler.postDelayed(refreshRunnable, 500L)
    }

    fun detach() {
        running = false
        handler.removeCallbacks(refreshRunnable)
        choreographer.removeFrameCallback(vsyncCallback)
        val view = hudView
        val activity = hostActivity
        // The view can be removed only while both the view and its host are known, so a second
        // detach is harmless.
        if (view != null && activity != null) {
            val decor = activity.window?.decorView as? ViewGroup
            decor?.removeView(view)
        }
        hudView = null
        hostActivity = null
    }

    companion object {
        private const val GOOD_THRESHOLD = 50
        private const val MID_THRESHOLD = 30
        private val COLOR_GOOD = 0xFF5CB85C.toInt()
        private val COLOR_MID = 0xFFF0AD4E.toInt()
        private val COLOR_BAD = 0xFFD9534F.toInt()
        private const val TOP_MARGIN_PX = 120
        private const val SIDE_MARGIN_PX = 24
        private const val PADDING_PX = 12
    }
}
