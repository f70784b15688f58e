/*
 * Builds a full-screen voice-input overlay on the activity's content view and runs it: a dimmed
 * scrim with a bottom sheet holding the recognized text, a bar waveform, a network-error block, a
 * hint or countdown line and a faint elliptical arc area. Volume readings are turned into levels
 * and pushed through an Rx PublishSubject pipeline, which throttles and delays them, expands each
 * into frames from WaveformCommonComputer, resamples those to 46 bars and draws them on the main
 * thread. Pointer positions given to moveTo set a cancel state by testing whether the point lies
 * inside the arc's ellipse; that state recolors the views and picks onCancel or onConfirm on touch
 * up. Each show builds a new view tree, hide animates it out and clears the references, and
 * release tears everything down for good, while the flags showing, isHiding, pipelineStarted and
 * isReleased keep these calls from overlapping.
 */
package com.lorvodex.dot_agent_page.agent.input.asr

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.utils.core.StringUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

/**
 * View fields are non-null only between buildPanel and clearViews, so the nullable calls used
 * throughout do nothing when no panel is attached.
 */
class DotsVoicePanelView(private val activity: Activity) : DotsAsrPanel {

    /**
     * Root added to android.R.id.content; the hide end action compares it with its own root to
     * tell whether a newer show has replaced it.
     */
    private var root: FrameLayout? = null
    private var waveformPanel: View? = null
    private var bodyView: View? = null
    private var arcBackground: ArcBackgroundView? = null
    private var waveform: VoiceCommonWaveformView? = null
    private var titleView: TextView? = null
    private var countdownText: TextView? = null
    private var errorView: View? = null
    /**
     * True while the last point given to moveTo lay outside the arc ellipse; it drives colors,
     * hint text and the onTouchUp outcome.
     */
    private var isCancelling = false
    private var showing = false
    /**
     * True only while the fade-out runs, so a second hide during it returns early.
     */
    private var isHiding = false
    /**
     * Set by the first non-empty text or audible volume; until then the bars stay flat and the
     * title uses the description color.
     */
    private var hasText = false
    /**
     * Keeps the volume pipeline from being subscribed more than once into the current disposables
     * container.
     */
    private var pipelineStarted = false
    /**
     * Null means no countdown is shown; otherwise the value is at least 1.
     */
    private var countdown: Int? = null
    /**
     * Once true, show, hide, setCallback and release all return at once.
     */
    private var isReleased = false
    private var callback: DotsAsrPanel.Callback? = null
    /**
     * The pipeline reads indices 0 to 9 of computeBarHeights output, so it has to return at least
     * ten frames.
     */
    private val computer = WaveformCommonComputer()
    /**
     * Completed only in release; hide and showNetworkError dispose the subscriptions but keep the
     * subject, so a later show can subscribe to it again.
     */
    private val volumeSubject: PublishSubject<Int> = PublishSubject.create()
    /**
     * Replaced with a new container after every dispose, because a disposed CompositeDisposable
     * disposes anything added to it later.
     */
    private var disposables = CompositeDisposable()

    /**
     * Shows the recognized text and starts the waveform pipeline; empty text is ignored.
     */
    override fun showText(text: String) {
        if (text.isEmpty()) return
        hasText = true
        titleView?.text = text
        updateColors()
        startWaveformPipeline()
    }

    /**
     * Levels come from volumeLevel, e.g. -45 dB gives 1. Readings of level 0 and readings while
     * cancelling are dropped, which keeps the flat cancel bars still. The first audible reading
     * also counts as input for coloring.
     */
    override fun updateVolume(volume: Float) {
        val level = volumeLevel(volume)
        if (isCancelling || level == 0) return
        if (!hasText) {
            hasText = true
            updateColors()
        }
        // Safe to call on each reading because it subscribes only the first time.
        startWaveformPipeline()
        volumeSubject.onNext(level)
    }

    /**
     * Does nothing when released, already showing, or when the activity has no content view.
     */
    override fun show(anchorView: View, inputBoxView: View) {
        if (isReleased || showing) return
        val decor = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        // The tree is rebuilt on every show, since hide and release drop all references to the old
        // one.
        val newRoot = buildPanel()
        decor.addView(newRoot, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        ))
        // Assigning root here is what makes a pending hide end action from an earlier root skip
        // its cleanup.
        root = newRoot
        showing = true
        isHiding = false
        isCancelling = false
        hasText = false
        countdown = null
        titleView?.text = ""
        updateCountdownText()
        // Sets default visibility, hides the error block and applies the no-input colors with flat
        // bars.
        showContentViews()

        val panel = waveformPanel
        if (panel != null) {
            // The sheet starts one full sheet height (388dp, its layout height) below its place
            // and slides up while the scrim fades in, both over 300 ms.
            panel.translationY = DP(388f).toFloat()
            newRoot.alpha = 0f
            panel.animate()
                .translationY(0f)
                .setDuration(300)
                .setInterpolator(DecelerateInterpolator())
                .start()
            newRoot.animate().alpha(1f).setDuration(300).start()
        }
        log.d(TAG, "panel show")
    }

    /**
     * throttleFirst lets through at most one level per 500 ms window. Each level that passes waits
     * 100 ms, becomes frames through computeBarHeights, and its first ten frames are emitted 10 ms
     * apart, so one level plays as a 100 ms animation. For example, a level at t=0 draws at about
     * 100 to 190 ms, and another level at t=300 is dropped. Frames are fitted to 46 bars and drawn
     * on the main thread. Errors are only printed.
     */
    private fun startWaveformPipeline() {
        if (pipelineStarted) return
        pipelineStarted = true
        disposables.add(
            volumeSubject
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .flatMap { level ->
                    Observable.timer(100L, TimeUnit.MILLISECONDS)
                        .map { level }
                }
                .map { level -> computer.computeBarHeights(level) }
                .flatMap { data ->
                    Observable.intervalRange(0L, 10L, 0L, 10L, TimeUnit.MILLISECONDS)
                        .map { idx -> data[idx.toInt()] }
                }
                .map { frame -> resampleFrames(frame, 46) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { frame -> waveform?.updateWaveformHeights(frame) },
                    { e -> e.printStackTrace() }
                )
        )
    }

    /**
     * Inputs of targetCount values or more are cut to their first targetCount values. Shorter ones
     * are linearly interpolated so that the first and last source values land on the first and
     * last bar. Example: [0, 10, 20] to 5 bars gives step 0.5, positions 0, 0.5, 1, 1.5 and 2, and
     * the result [0, 5, 10, 15, 20]. A single value fills every bar.
     */
    private fun resampleFrames(frame: IntArray, targetCount: Int): IntArray {
        val srcCount = frame.size
        if (srcCount >= targetCount) return frame.copyOfRange(0, targetCount)
        val result = IntArray(targetCount)
        val step = (srcCount - 1).toFloat() / (targetCount - 1)
        for (i in 0 until targetCount) {
            val pos = i * step
            val lower = pos.toInt()
            val ratio = pos - lower
            // The last position can fall exactly on the final index, where lower + 1 would be out
            // of range, so it takes the last value directly.
            result[i] = if (lower >= srcCount - 1) {
                frame[srcCount - 1]
            } else {
                (frame[lower] + ratio * (frame[lower + 1] - frame[lower])).toInt()
            }
        }
        return result
    }

    /**
     * x and y are screen coordinates and are shifted into the arc view's own coordinates before
     * the ellipse test. Any point outside the ellipse, including one outside the view, counts as
     * cancelling. Views are refreshed only when the state flips.
     */
    override fun moveTo(x: Float, y: Float) {
        val archBg = arcBackground ?: return
        val loc = IntArray(2)
        archBg.getLocationOnScreen(loc)
        val localX = x - loc[0]
        val localY = y - loc[1]
        val newCancelling = !archBg.containsPoint(localX, localY)
        if (newCancelling != isCancelling) {
            isCancelling = newCancelling
            updateColors()
            updateCountdownText()
        }
    }

    /**
     * Clears the cancel flag without refreshing colors or the hint text, so the views keep their
     * last look until moveTo flips the state again.
     */
    override fun setStartRawY(x: Float) {
        isCancelling = false
    }

    override fun showWaitingFinal() {}

    /**
     * Ignored after release, so a released panel never gains a listener again.
     */
    override fun setCallback(callback: DotsAsrPanel.Callback?) {
        if (isReleased) return
        this.callback = callback
    }

    override fun onTouchUp() {
        // The outcome depends only on the last cancel state set by moveTo or
        // setStartRawY.
        if (isCancelling) {
            callback?.onCancel()
        } else {
            callback?.onConfirm()
        }
    }

    /**
     * Stops the waveform and swaps the title, bars and hint for the error block; the panel stays
     * up until hide. Resetting pipelineStarted lets a later updateVolume or showText subscribe
     * again.
     */
    override fun showNetworkError() {
        if (!showing) return
        disposables.dispose()
        disposables = CompositeDisposable()
        pipelineStarted = false
        countdown = null
        titleView?.visibility = View.INVISIBLE
        waveform?.visibility = View.GONE
        errorView?.visibility = View.VISIBLE
        countdownText?.visibility = View.INVISIBLE
        log.d(TAG, "panel show recording network error")
    }

    override fun isShowing(): Boolean = showing

    /**
     * Values below 1 are shown as 1, e.g. 0 or -3 both display 1.
     */
    override fun showRemainingSeconds(seconds: Int) {
        if (!showing) return
        countdown = seconds.coerceAtLeast(1)
        updateCountdownText()
    }

    /**
     * Returns early when released, when nothing is attached or when a fade-out is already running.
     * The pipeline stops and showing turns false at once, so isShowing reports false and show may
     * run again before the animation ends.
     */
    override fun hide() {
        if (isReleased) return
        val currentRoot = root ?: return
        if (isHiding) return
        disposables.dispose()
        disposables = CompositeDisposable()
        pipelineStarted = false
        showing = false

        val panel = waveformPanel
        // Without a panel there is nothing to animate, so removal and onDismissed happen at once.
        if (panel == null) {
            (currentRoot.parent as? ViewGroup)?.removeView(currentRoot)
            clearViews()
            callback?.onDismissed()
            log.d(TAG, "panel hide (no anim)")
            return
        }

        isHiding = true
        // Reverses show: the sheet slides down by its height and the scrim fades out over 250 ms
        // with accelerating motion, and cleanup waits for the fade's end action.
        panel.animate()
            .translationY(DP(388f).toFloat())
            .setDuration(250)
            .setInterpolator(AccelerateInterpolator())
            .start()
        currentRoot.animate()
            .alpha(0f)
            .setDuration(250)
            .withEndAction {
                (currentRoot.parent as? ViewGroup)?.removeView(currentRoot)
                // A show() during the fade-out builds a new root, so this old end action must not
                // null the new views or report onDismissed for them.
                if (root == currentRoot) {
                    clearViews()
                    callback?.onDismissed()
                }
                log.d(TAG, "panel hide (anim end)")
            }
            .start()
    }

    /**
     * Permanent teardown. The callback is dropped first so nothing below can report to it, and
     * completing the subject means later updateVolume emissions reach no subscriber.
     */
    override fun release() {
        if (isReleased) return
        isReleased = true
        callback = null
        disposables.dispose()
        volumeSubject.onComplete()
        waveformPanel?.animate()?.cancel()
        val viewRoot = root
        if (viewRoot != null) {
            // The hide end action is dropped so it cannot call onDismissed after release. The root is
            // removed directly here instead.
            viewRoot.animate().withEndAction(null).cancel()
            (viewRoot.parent as? ViewGroup)?.removeView(viewRoot)
        }
        clearViews()
        log.d(TAG, "panel release")
    }

    /**
     * Cancelling is checked first, so it wins over hasText. Cancelling gives the cancel bar color
     * and a description-colored title; with no input yet, the bars take the normal color and the
     * title the description color; with input, the title and bars share the title color.
     */
    private fun updateColors() {
        val textColor = if (isCancelling || !hasText) {
            ContextCompat.getColor(activity, com.lorvodex.dots.R.color.reds_Description)
        } else {
            ContextCompat.getColor(activity, com.lorvodex.dots.R.color.reds_Title)
        }
        titleView?.setTextColor(textColor)
        val barColor = when {
            isCancelling -> ContextCompat.getColor(activity, R.color.dots_asr_panel_waveform_cancel)
            hasText -> ContextCompat.getColor(activity, com.lorvodex.dots.R.color.reds_Title)
            else -> ContextCompat.getColor(activity, R.color.dots_asr_panel_waveform_normal)
        }
        waveform?.setBarColors(barColor, barColor)
        // Flatten the bars while cancelling or before any input arrived
        if (isCancelling || !hasText) {
            // 46 bars of height 8 match the initial shape set in buildPanel and the pipeline's
            // resample target, so the bar count never changes.
            waveform?.updateWaveformHeights(IntArray(46) { 8 })
        }
    }

    /**
     * Picks one of four texts from two inputs, whether a countdown is set and whether the pointer
     * is cancelling; e.g. countdown 5 while cancelling formats 5 into the cancel countdown string.
     * The color depends only on the cancel state.
     */
    private fun updateCountdownText() {
        val currentCountdown = countdown
        countdownText?.text = when {
            currentCountdown != null && isCancelling ->
                activity.getString(R.string.dots_asr_recording_countdown_cancel, currentCountdown)
            currentCountdown != null ->
                activity.getString(R.string.i18_voice_countdown, currentCountdown)
            isCancelling -> StringUtils.getString(R.string.voice_release_cancel)
            else -> StringUtils.getString(R.string.voice_hint_release_send)
        }
        countdownText?.setTextColor(
            if (isCancelling) {
                ContextCompat.getColor(activity, com.dalvario.R.color.xhsTheme_colorRed)
            } else {
                ContextCompat.getColor(activity, com.lorvodex.dots.R.color.reds_Placeholder)
            }
        )
    }

    private fun showContentViews() {
        bodyView?.visibility = View.VISIBLE
        arcBackground?.visibility = View.VISIBLE
        titleView?.visibility = View.VISIBLE
        waveform?.visibility = View.VISIBLE
        errorView?.visibility = View.GONE
        countdownText?.visibility = View.VISIBLE
        updateColors()
    }

    /**
     * Both thresholds are strict: -29.9 dB gives 2, -30 gives 1, and -60 gives 0.
     */
    private fun volumeLevel(decibel: Float): Int = when {
        decibel > -30f -> 2
        decibel > -60f -> 1
        else -> 0
    }

    /**
     * Drops every view reference and per-show state. showing, isReleased, callback and disposables
     * are left for the callers to handle.
     */
    private fun clearViews() {
        root = null
        waveformPanel = null
        bodyView = null
        arcBackground = null
        waveform = null
        titleView = null
        countdownText = null
        errorView = null
        isHiding = false
        isCancelling = false
        hasText = false
        pipelineStarted = false
        countdown = null
    }

    /**
     * Builds a full-screen clickable scrim, which consumes touches so views beneath it get none,
     * holding a 388dp bottom sheet. The sheet's column stacks a 160dp scrolling title, a 185 by
     * 60dp waveform, a 60dp error block that starts gone, the hint line and a 108dp arc area.
     * Field references are stored only once the tree is complete.
     */
    private fun buildPanel(): FrameLayout {
        val fullRoot = FrameLayout(activity).apply {
            setBackgroundColor(Color.parseColor("#66000000"))
            isClickable = true
        }
        val panel = FrameLayout(activity).apply {
            background = GradientDrawable().apply {
                setColor(ContextCompat.getColor(activity, R.color.dots_asr_panel_bg))
                // Radii come in x/y pairs clockwise from the top-left, so only the two top corners
                // are rounded.
                cornerRadii = floatArrayOf(DP(24f).toFloat(), DP(24f).toFloat(), DP(24f).toFloat(), DP(24f).toFloat(), 0f, 0f, 0f, 0f)
            }
            clipChildren = false
            clipToPadding = false
        }
        val contentLayout = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            clipChildren = false
            clipToPadding = false
        }
        val titleTextView = TextView(activity).apply {
            textSize = 18f
            // The hint is what shows while the text is empty, as after show sets it to "".
            hint = StringUtils.getString(R.string.voice_guide)
            setHintTextColor(ContextCompat.getColor(activity, com.lorvodex.dots.R.color.reds_Description))
            setTextColor(ContextCompat.getColor(activity, com.lorvodex.dots.R.color.reds_Title))
        }
        val waveformCommonView = VoiceCommonWaveformView(activity).apply {
            updateWaveformHeights(IntArray(46) { 8 })
            val normalColor = ContextCompat.getColor(activity, R.color.dots_asr_panel_waveform_normal)
            setBarColors(normalColor, normalColor)
        }
        val errorContainer = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            visibility = View.GONE
        }
        val errorTitle = TextView(activity).apply {
            textSize = 18f
            setTextColor(ContextCompat.getColor(activity, com.lorvodex.dots.R.color.reds_Title))
            gravity = Gravity.CENTER
            text = StringUtils.getString(R.string.dots_asr_recording_network_error_title)
        }
        val errorSubtitle = TextView(activity).apply {
            textSize = 13f
            setTextColor(ContextCompat.getColor(activity, com.lorvodex.dots.R.color.reds_Description))
            gravity = Gravity.CENTER
            text = StringUtils.getString(R.string.dots_asr_recording_network_error_subtitle)
        }
        errorContainer.addView(errorTitle, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ))
        errorContainer.addView(errorSubtitle, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            topMargin = DP(8f)
        })

        val countdownTextView = TextView(activity).apply {
            textSize = 14f
            setTextColor(ContextCompat.getColor(activity, com.lorvodex.dots.R.color.reds_Placeholder))
            gravity = Gravity.CENTER
        }

        contentLayout.addView(
            ScrollView(activity).apply {
                isVerticalScrollBarEnabled = false
                overScrollMode = View.OVER_SCROLL_NEVER
                setPadding(DP(20f), DP(32f), DP(20f), 0)
                clipToPadding = false
                addView(titleTextView, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ))
            },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DP(160f)),
        )
        contentLayout.addView(
            waveformCommonView,
            LinearLayout.LayoutParams(DP(185f), DP(60f)).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            },
        )
        contentLayout.addView(
            errorContainer,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DP(60f)),
        )
        contentLayout.addView(countdownTextView, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            topMargin = DP(16f)
        })

        val arcBackgroundView = ArcBackgroundView(activity).also { arcView ->
            contentLayout.addView(
                FrameLayout(activity).apply {
                    clipChildren = false
                    clipToPadding = false
                    addView(arcView, FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DP(108f),
                    ))
                },
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DP(108f)).apply {
                    topMargin = DP(16f)
                },
            )
        }

        panel.addView(contentLayout, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        ))
        fullRoot.addView(panel, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DP(388f),
        ).apply {
            gravity = Gravity.BOTTOM
        })
        bodyView = contentLayout
        arcBackground = arcBackgroundView
        waveform = waveformCommonView
        titleView = titleTextView
        countdownText = countdownTextView
        errorView = errorContainer
        waveformPanel = panel
        return fullRoot
    }

    /**
     * Uses the system display metrics rather than the activity's, and truncates the result toward
     * zero.
     */
    private fun DP(dp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics).toInt()
    }

    @SuppressLint("ViewConstructor")
    private class ArcBackgroundView(context: Context) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val path = Path()
        private val density = resources.displayMetrics.density
        private var arcWidth = 0f
        private var arcHeight = 0f
        private val fillAlpha = 8
        private var centerX = 0f
        private var centerY = 0f
        private var radiusX = 0f
        private var radiusY = 0f

        init {
            setLayerType(LAYER_TYPE_SOFTWARE, null)
            // Scale relative to a 393dp wide reference screen
            val referenceWidth = 393f * density
            // On a screen exactly 393dp wide the factor is 1, which gives a 520 by 240dp ellipse;
            // it is taller than the 108dp view that holds it.
            val currentDensity = resources.displayMetrics.widthPixels / referenceWidth
            arcWidth = 520f * this.density * currentDensity
            arcHeight = 240f * this.density * currentDensity
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val w = width.toFloat()
            val h = height.toFloat()
            val primary = ContextCompat.getColor(context, com.lorvodex.dots.R.color.reds_Title)
            // An alpha of 8 out of 255 keeps the fill barely visible.
            val colorTop = Color.argb(fillAlpha, Color.red(primary), Color.green(primary), Color.blue(primary))
            val colorBottom = Color.TRANSPARENT
            // The gradient runs over the view's height, not the ellipse's, fading to transparent
            // at the view's bottom.
            paint.shader = LinearGradient(w / 2f, 0f, w / 2f, h, colorTop, colorBottom, Shader.TileMode.CLAMP)

            path.reset()
            val halfWidth = (w - arcWidth) / 2f
            val oval = RectF(halfWidth, 0f, halfWidth + arcWidth, arcHeight)
            // Cached here because containsPoint needs the same geometry the last draw used.
            centerX = (oval.left + oval.right) / 2f
            centerY = (oval.top + oval.bottom) / 2f
            radiusX = (oval.right - oval.left) / 2f
            radiusY = (oval.bottom - oval.top) / 2f
            path.addOval(oval, Path.Direction.CW)
            canvas.drawPath(path, paint)
        }

        /**
         * Returns false until the first onDraw has set the radii, and for points outside the
         * view's rectangle, so the part of the ellipse beyond the view never counts. Otherwise it
         * uses the normalized ellipse equation: with center (196, 120) and radii (260, 120), the
         * point (196, 10) gives dy about -0.917 and a sum of about 0.84, so it is inside.
         */
        fun containsPoint(x: Float, y: Float): Boolean {
            if (radiusX == 0f || radiusY == 0f) return false
            if (x < 0f || x > width.toFloat() || y < 0f || y > height.toFloat()) return false
            val dx = (x - centerX) / radiusX
            val dy = (y - centerY) / radiusY
            return dx * dx + dy * dy <= 1f
        }
    }

    companion object {
        private const val TAG = "DotsVoicePanelView"
    }
}
