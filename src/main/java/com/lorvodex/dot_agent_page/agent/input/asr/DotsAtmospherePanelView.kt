/*
 * Shows a full-screen voice-input overlay on top of an Activity's content view while the user
 * holds to speak, and animates a glow between the anchor button and the input box. show() measures
 * both views relative to the content root, builds a stack of scrim, dim, glow, secondary-scrim and
 * label views, lays them out from dp offsets of the anchor, and plays an enter animation.
 * setStartRawY and moveTo switch a cancelling mode on upward drag distance, and onTouchUp reports
 * confirm or cancel to the callback. hide() and showWaitingFinal() drive a release animation
 * through VisualState (ACTIVE, RELEASING, then RECOGNIZING or dismissal), and dismissOverlay and
 * resetState tear everything down. After release() the panel never shows again.
 */
package com.lorvodex.dot_agent_page.agent.input.asr

import android.animation.ValueAnimator
import android.app.Activity
import android.content.res.Resources
import android.graphics.RectF
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lorvodex.rn.common.utils.VibrateUtils
import com.qualenex.diandian.utils.ThemeManager
import com.lorvodex.dots.R

/**
 * style selects the cancel look: STYLE_RED gives the red cancel glow profile and any other value
 * the gray one, while the cancel text color has a theme-dependent branch only for STYLE_GRAY.
 */
class DotsAtmospherePanelView(
    private val activity: Activity,
    private val style: Int
) : DotsAsrPanel {
    /**
     * Non-null exactly while the overlay is attached to the content root; show's guard and
     * isShowing depend on it.
     */
    private var container: FrameLayout? = null
    private var scrimView: AtmosphereScrimView? = null
    private var glowView: AtmosphereGlowView? = null
    private var dimView: View? = null
    private var secondScrim: AtmosphereScrimView? = null
    private var label: TextView? = null

    private var callback: DotsAsrPanel.Callback? = null
    /**
     * Content-root coordinates of the anchor, replaced on each show and emptied by resetState;
     * every derived rect in layoutRects is measured from it.
     */
    private var anchorRect = RectF()
    /**
     * Falls back to anchorRect when the input box is empty or shorter than the anchor, so
     * isInputExpanded is then false.
     */
    private var inputRect = RectF()
    /**
     * Scrim ramp height computed by layoutScrim, reduced by the current scrim offset in
     * setScrimOffset.
     */
    private var rampHeight = 0f
    /**
     * Null means the scrim draws to its full height; the release animation sets it to clip the
     * scrim at a root-space y.
     */
    private var drawBottomOverride: Float? = null
    /**
     * Last center offset sent to the glow view, already clamped; savedGlowOffset snapshots it when
     * a release begins so the release starts from it.
     */
    private var glowOffset = 0f
    private var savedGlowOffset = 0f

    /**
     * Upward movement must exceed this slop before the cancel threshold in moveTo is checked.
     */
    private val touchSlop = ViewConfiguration.get(activity).scaledTouchSlop
    private var touchDownY = 0f
    private var dragStarted = false
    private var cancelling = false

    /**
     * Once set by release(), show() and release() both return immediately.
     */
    private var released = false

    private var enterAnimator: ValueAnimator? = null
    private var releaseAnimator: ValueAnimator? = null
    /**
     * Decides how the release animation ends: true dismisses the overlay, false moves to
     * RECOGNIZING. It is read at the end, so hide() during RELEASING can still turn the ending
     * into a dismissal.
     */
    private var pendingSend = false
    /**
     * Delayed runnable posted by showWaitingFinal; it must be removed before the container goes
     * away or is re-armed.
     */
    private var pendingReset: Runnable? = null

    private var state = VisualState.IDLE
    /**
     * panelRect is the glow's resting rect (input box when expanded, else anchor); enter, mid,
     * glow and highlight rects come from layoutRects.
     */
    private val panelRect = RectF()
    private val enterRect = RectF()
    private val midRect = RectF()
    private val highlightRect = RectF()
    private val glowRect = RectF()
    private val releaseStartRect = RectF()
    /**
     * drawRect is what the glow view currently draws; tempRect is per-frame scratch, so animations
     * allocate no rects.
     */
    private val drawRect = RectF()
    private val tempRect = RectF()

    /**
     * Both curves are only reached through helpers that clamp the input to 0..1, so out-of-range
     * timings hold their end value.
     */
    private val fastOutSlowInterpolator = PathInterpolator(0.05f, 0.7f, 0.1f, 1f)
    private val easeInOutInterpolator = PathInterpolator(0.0f, 0.0f, 0.58f, 1.0f)

    /**
     * ACTIVE after show, RELEASING while the release animator runs, RECOGNIZING after a non-send
     * release ends, IDLE after resetState.
     */
    enum class VisualState {
        IDLE,
        ACTIVE,
        RELEASING,
        RECOGNIZING
    }

    /**
     * Each rect is the anchor grown by a dp width and height, centered horizontally on the anchor,
     * with its top shifted by a dp offset. enterRect is 6dp wider and 24dp taller starting 12dp
     * above the anchor; highlightRect is 6dp smaller both ways starting 3dp below it. anchorRect
     * must be set first.
     */
    private fun layoutRects() {
        enterRect.apply {
            computeRect(6, 24, -12, this)
        }
        midRect.apply {
            computeRect(0, 20, -10, this)
        }
        glowRect.apply {
            computeRect(-10, 22, -9, this)
        }
        highlightRect.apply {
            computeRect(-6, -6, 3, this)
        }
    }

    /**
     * Each dp value is converted with system display metrics and truncated to Int before adding.
     * Example at density 2 with a 100x40 anchor at top 500: computeRect(6, 24, -12) gives width
     * 112, height 88, top 476, so the rect spans centerX-56..centerX+56 and 476..564.
     */
    private fun computeRect(widthDp: Int, heightDp: Int, topDp: Int, target: RectF) {
        val width = anchorRect.width() +
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                widthDp.toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()
        val height = anchorRect.height() +
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                heightDp.toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()
        val top = anchorRect.top +
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                topDp.toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()
        target.set(
            anchorRect.centerX() - width / 2f,
            top.toFloat(),
            anchorRect.centerX() + width / 2f,
            top + height.toFloat()
        )
    }

    override fun show(anchorView: View, inputBoxView: View) {
        // Ignored after release() or while an overlay is already shown; returns silently if the
        // content root is missing.
        if (released || container != null) return
        val root = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        anchorRect = getRelativeRect(anchorView, root)
        inputRect = getRelativeRect(inputBoxView, root)
        if (inputRect.isEmpty || inputRect.height() < anchorRect.height()) {
            inputRect.set(anchorRect)
        }

        // A clickable container consumes touches aimed at the content beneath while recording;
        // clipping is off so translated children are not cut at its bounds.
        val container = FrameLayout(activity).apply {
            isClickable = true
            isFocusable = true
            clipChildren = false
            clipToPadding = false
        }
        val scrimColor = ContextCompat.getColor(activity, R.color.reds_SecondaryBackground)
        val scrim = AtmosphereScrimView(activity).apply {
            this.scrimColor = scrimColor
        }
        val dim = View(activity).apply {
            setBackgroundColor(scrimColor)
        }
        val glow = AtmosphereGlowView(activity).apply {
            // Any style other than STYLE_RED uses the gray cancel style.
            usesGrayCancelStyle = style != STYLE_RED
            profile = getGlowProfile(false)
        }
        // Stays hidden until the delayed runnable in showWaitingFinal reveals it.
        val secondScrim = AtmosphereScrimView(activity).apply {
            this.scrimColor = scrimColor
            visibility = View.GONE
        }
        val label = TextView(activity).apply {
            gravity = Gravity.CENTER
            textSize = 14f
            setTextColor(getIdleTextColor())
            text = activity.getString(com.qualenex.diandian.R.string.dots_voice_release_send_cancel)
        }

        // Add order is draw order: main scrim at the back, label on top.
        container.addView(scrim)
        container.addView(dim)
        container.addView(glow)
        container.addView(secondScrim)
        container.addView(label)
        // -1 is MATCH_PARENT for both width and height.
        root.addView(container, FrameLayout.LayoutParams(-1, -1))

        // Fields must be stored before layoutGlowAndLabel, which reads glowView and label through
        // them and returns early if either is null.
        this.container = container
        scrimView = scrim
        glowView = glow
        dimView = dim
        this.secondScrim = secondScrim
        this.label = label
        layoutGlowAndLabel(container, root.height)
        state = VisualState.ACTIVE
        pendingSend = false
        // Starts from the same alpha and highlight values the enter animation interpolates from,
        // so the first frame does not jump.
        glow.glowAlpha = 0f
        glow.glassAlpha = 0f
        glow.highlightTranslationX = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                -8f,
                Resources.getSystem().displayMetrics
            ).toInt().toFloat()
        glow.startAnimation()
        playEnterAnimation()
    }

    /**
     * Called on touch down; forgets any earlier drag and restores the recording look if the last
     * gesture ended while cancelling.
     */
    override fun setStartRawY(y: Float) {
        touchDownY = y
        dragStarted = false
        setCancelling(false)
    }

    /**
     * drag is positive when the finger moves above the start point. After passing the slop,
     * dragStarted stays set until the next setStartRawY, so dragging back below 44dp turns
     * cancelling off again. Example at density 3: 44dp is 132px, so a drag of 140 cancels and
     * returning to 100 resumes sending.
     */
    override fun moveTo(x: Float, y: Float) {
        val drag = touchDownY - y
        if (!dragStarted && drag > touchSlop) {
            dragStarted = true
        }
        if (dragStarted) {
            setCancelling(
                drag > TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    44f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            )
        }
    }

    /**
     * Only reports the choice; hiding the overlay is left to the caller through hide().
     */
    override fun onTouchUp() {
        if (cancelling) callback?.onCancel() else callback?.onConfirm()
    }

    /**
     * Cancels the delayed label reset first so it cannot touch views being dismissed. ACTIVE plays
     * a sending release, RELEASING only marks the running release to dismiss at its end, and the
     * other states remove the overlay at once.
     */
    override fun hide() {
        val root = container ?: return
        cancelPendingReset()
        when (state) {
            VisualState.ACTIVE -> {
                playReleaseAnimation(send = true)
            }

            VisualState.RELEASING -> {
                pendingSend = true
            }

            VisualState.IDLE, VisualState.RECOGNIZING -> {
                dismissOverlay(root)
            }
        }
    }

    override fun updateVolume(db: Float) {
        // Maps -60..0 dB onto an energy level of 0..1
        glowView?.targetEnergy = ((db + 60f) / 60f).coerceIn(0f, 1f)
    }

    override fun showText(text: String) {
        // Recognized text is not shown in this panel
    }

    override fun showNetworkError() {
        // Only the text changes; color and layout keep their current values.
        label?.text = activity.getString(com.qualenex.diandian.R.string.dots_asr_network_error_toast)
    }

    /**
     * While cancelling the cancel hint wins and the seconds are not shown; otherwise the countdown
     * string is formatted with seconds.
     */
    override fun showRemainingSeconds(seconds: Int) {
        label?.text = if (cancelling) {
            activity.getString(com.qualenex.diandian.R.string.dots_voice_release_cancel)
        } else {
            activity.getString(com.qualenex.diandian.R.string.dots_asr_recording_countdown_cancel, seconds)
        }
    }

    override fun showWaitingFinal() {
        val root = container ?: return
        // The overlay stops consuming touches itself while the final result is awaited.
        root.isClickable = false
        root.isFocusable = false
        // The label is hidden now and, after 500 ms, shown again together with the secondary
        // scrim; the runnable clears pendingReset itself.
        label?.alpha = 0f
        label?.text = activity.getString(com.qualenex.diandian.R.string.dots_voice_recognizing)
        label?.setTextColor(getActiveTextColor())
        layoutSecondaryScrim()
        cancelPendingReset()
        val reset = Runnable {
            pendingReset = null
            label?.alpha = 1f
            secondScrim?.visibility = View.VISIBLE
        }
        pendingReset = reset
        root.postDelayed(reset, 500L)
        // Only an ACTIVE panel starts a non-send release; a release already running keeps its own
        // pendingSend.
        if (state == VisualState.ACTIVE) {
            playReleaseAnimation(send = false)
        }
    }

    override fun release() {
        // Terminal: the released flag stays set, so later show calls are ignored.
        if (released) return
        released = true
        cancelPendingReset()
        // Without an overlay the fields are still reset. The callback is cleared afterwards, so
        // onDismissed still reaches it.
        container?.let { dismissOverlay(it) } ?: resetState()
        callback = null
    }

    override fun setCallback(callback: DotsAsrPanel.Callback?) {
        this.callback = callback
    }

    override fun isShowing(): Boolean = container != null

    /**
     * Runs 180 ms when the input box is expanded, else 230 ms. Up to midProgress the glow grows
     * from panelRect to enterRect; a collapsed input then goes straight to midRect, while an
     * expanded one passes through glowRect until 0.76 and then settles on midRect. Each phase is
     * renormalized to 0..1 before easing; for example, collapsed at progress 0.74 is
     * (0.74-0.48)/0.52 = 0.5 into the second phase.
     */
    private fun playEnterAnimation() {
        val glow = glowView ?: return
        cancelEnterAnimator()
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = if (isInputExpanded()) 180L else 230L
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                val progress = animation.animatedFraction
                val midProgress = if (isInputExpanded()) 0.52f else 0.48f
                if (progress <= midProgress) {
                    lerpRect(panelRect, enterRect, fastOutSlowProgress(progress / midProgress), tempRect)
                } else if (!isInputExpanded()) {
                    lerpRect(
                        enterRect,
                        midRect,
                        fastOutSlowProgress((progress - midProgress) / (1f - midProgress)),
                        tempRect
                    )
                } else if (progress <= 0.76f) {
                    lerpRect(
                        enterRect,
                        glowRect,
                        fastOutSlowProgress((progress - midProgress) / (0.76f - midProgress)),
                        tempRect
                    )
                } else {
                    lerpRect(glowRect, midRect, fastOutSlowProgress((progress - 0.76f) / (1f - 0.76f)), tempRect)
                }
                // The glow center eases from its resting offset to the middle of the current rect
                // over the whole run.
                val centerOffset = lerp(
                    getGlowCenterY(),
                    tempRect.height() / 2f,
                    fastOutSlowProgress(progress)
                )
                setGlowRect(tempRect, centerOffset)
                // Converting progress to milliseconds gives sub-animations fixed lengths whatever
                // the total duration: the scrim rises from 84dp to 0 in 110 ms, the glow alpha
                // fades in over 130 ms, and glass alpha and highlight over 140 ms, each held at
                // its end value afterwards.
                val elapsed = progress * duration
                setScrimOffset(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        84f,
                        Resources.getSystem().displayMetrics
                    ).toInt() * (1f - fastOutSlowProgress(elapsed / 110f))
                )
                glow.glowAlpha = easeInOutProgress(elapsed / 130f)
                glow.glassAlpha = easeInOutProgress(elapsed / 140f)
                glow.highlightTranslationX = lerp(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            -8f,
                            Resources.getSystem().displayMetrics
                        ).toInt().toFloat(),
                        0f,
                        easeInOutProgress(elapsed / 140f)
                    )
            }
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    // A cancelled animator still fires onAnimationEnd; cancelEnterAnimator nulls
                    // the field before cancelling, so a stale end returns here instead of snapping
                    // the glow to the final state.
                    if (enterAnimator !== animation) return
                    enterAnimator = null
                    // Snaps every animated value to its final state in case the last frame fell
                    // short of progress 1.
                    setGlowRect(midRect)
                    glow.glowAlpha = 1f
                    glow.glassAlpha = 1f
                    glow.highlightTranslationX = 0f
                    setScrimOffset(0f)
                }
            })
        }
        enterAnimator = animator
        animator.start()
    }

    /**
     * A second call while RELEASING only ORs in send, so a send request is never downgraded to
     * recognizing.
     */
    private fun playReleaseAnimation(send: Boolean) {
        val glow = glowView ?: return
        val root = container ?: return
        if (state == VisualState.RELEASING) {
            pendingSend = pendingSend || send
            return
        }
        cancelEnterAnimator()
        // Starts from the rect and offset currently drawn, so a release that interrupts the enter
        // animation continues from where the glow is.
        releaseStartRect.set(drawRect)
        savedGlowOffset = glowOffset
        state = VisualState.RELEASING
        pendingSend = send
        label?.alpha = 0f
        val glowAlpha = glow.glowAlpha
        val glassAlpha = glow.glassAlpha
        val scrimOffset = scrimView?.translationY ?: 0f
        val scrimAlpha = scrimView?.alpha ?: 1f
        // pendingSend was just set to send, so this is send with an expanded input box. That case
        // returns the glow to the input box and clips the scrim at its top; every other case
        // collapses onto the anchor through highlightRect.
        val sendExpanded = pendingSend && isInputExpanded()
        val targetRect = if (sendExpanded) panelRect else anchorRect
        setDrawBottomOverride((if (sendExpanded) inputRect else anchorRect).top)
        // The scrim slides down to 84dp when sending and 38dp otherwise.
        val offsetEnd = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            if (send) 84f else 38f,
            Resources.getSystem().displayMetrics
        ).toInt().toFloat()
        val targetOffset = if (sendExpanded) getGlowCenterY() else targetRect.height() / 2f
        // Offset used at the highlight stage, capped at half the highlight height so setGlowRect
        // does not clamp it further.
        val edgeOffset = minOf(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16f,
                Resources.getSystem().displayMetrics
            ).toInt().toFloat(),
            highlightRect.height() / 2f
        )
        // Ensures stopAnimation runs once from the update listener rather than on every later
        // frame.
        var glowStopped = false
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 158L
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                val progress = animation.animatedFraction
                // The expanded send move finishes within the first 28 ms of 158 ms: at progress
                // 0.1 it is 15.8/28, about 0.56, done and complete from about 0.177 on.
                val moveProgress = if (sendExpanded) {
                    (duration * progress / 28f).coerceIn(0f, 1f)
                } else {
                    progress
                }
                val centerOffset = if (sendExpanded) {
                    lerpRect(releaseStartRect, targetRect, fastOutSlowProgress(moveProgress), tempRect)
                    lerp(
                        savedGlowOffset,
                        targetOffset,
                        fastOutSlowProgress(moveProgress)
                    )
                } else if (progress <= 0.48f) {
                    val fraction = fastOutSlowProgress(progress / 0.48f)
                    lerpRect(releaseStartRect, highlightRect, fraction, tempRect)
                    lerp(savedGlowOffset, edgeOffset, fraction)
                } else {
                    val fraction = fastOutSlowProgress((progress - 0.48f) / 0.52f)
                    lerpRect(highlightRect, targetRect, fraction, tempRect)
                    lerp(
                        edgeOffset,
                        targetOffset,
                        fraction
                    )
                }
                setGlowRect(tempRect, centerOffset)
                // Glow alpha and scrim alpha fade over the first 66 ms; glass alpha holds until 66
                // ms and then fades over the remaining 92 ms, ending exactly at the 158 ms
                // duration.
                val elapsed = duration * progress
                val fadeProgress = elapsed / 66f
                glow.glowAlpha = glowAlpha * (1f - easeInOutProgress(fadeProgress))
                glow.glassAlpha = if (elapsed <= 66f) {
                        glassAlpha
                    } else {
                        glassAlpha * (1f - easeInOutProgress((elapsed - 66f) / 92f))
                    }
                setScrimOffset(
                    lerp(
                        scrimOffset,
                        offsetEnd,
                        fastOutSlowProgress(elapsed / 110f)
                    )
                )
                scrimView?.alpha = scrimAlpha * (1f - easeInOutProgress(fadeProgress))
                // At 66 ms the glow alpha has reached zero, so the glow animation can stop early.
                if (!glowStopped && elapsed >= 66f) {
                    glowStopped = true
                    glow.stopAnimation()
                }
            }
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    // Same stale-end guard as the enter animator; cancelReleaseAnimator nulls the
                    // field before cancelling.
                    if (releaseAnimator !== animation) return
                    releaseAnimator = null
                    setGlowRect(targetRect, targetOffset)
                    glow.glowAlpha = 0f
                    glow.glassAlpha = 0f
                    glow.stopAnimation()
                    // pendingSend is read now, not at start, so a hide() during the release turns
                    // a recognizing ending into a dismissal.
                    if (pendingSend) {
                        dismissOverlay(root)
                    } else {
                        state = VisualState.RECOGNIZING
                    }
                }
            })
        }
        releaseAnimator = animator
        animator.start()
    }

    /**
     * Label is 24dp tall with topMargin at midRect.top minus 16dp minus 24dp, so its bottom sits
     * 16dp above the glow's resting top. The scrim is laid out after this because layoutScrim
     * reads the label's topMargin.
     */
    private fun layoutGlowAndLabel(root: FrameLayout, rootHeight: Int) {
        val glow = glowView ?: return
        val label = label ?: return
        panelRect.set(if (isInputExpanded()) inputRect else anchorRect)
        layoutRects()
        glow.layoutParams = FrameLayout.LayoutParams(-1, -1)
        label.layoutParams = FrameLayout.LayoutParams(
            -1,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                24f,
                Resources.getSystem().displayMetrics
            ).toInt()
        ).apply {
            topMargin = midRect.top.toInt() - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16f,
                Resources.getSystem().displayMetrics
            ).toInt() - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                24f,
                Resources.getSystem().displayMetrics
            ).toInt()
        }
        layoutScrim(root, rootHeight)
        setGlowRect(panelRect, getGlowCenterY())
    }

    /**
     * With requestedTop 48dp and targetTop 8dp above the label, top becomes baseTop minus 40dp, so
     * the ramp is 40dp unless top clamps at 0. Example at density 2, label top 400, input top 350:
     * targetTop 384, baseTop 350, top 270, ramp 80.
     */
    private fun layoutScrim(root: FrameLayout, rootHeight: Int) {
        val scrim = scrimView ?: return
        val label = label ?: return
        val lp = label.layoutParams as? FrameLayout.LayoutParams ?: return
        val labelTop = lp.topMargin.toFloat()
        val requestedTop = labelTop - TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            48f,
            Resources.getSystem().displayMetrics
        ).toInt()
        val targetTop = (labelTop - TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8f,
            Resources.getSystem().displayMetrics
        ).toInt())
        val inputBottom = inputRect.top.coerceAtLeast(0f)
        val scrimDropCap = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            84f,
            Resources.getSystem().displayMetrics
        )
        val baseTop = minOf(targetTop, inputBottom)
        val top = minOf(requestedTop, baseTop - (targetTop - requestedTop)).toInt().coerceAtLeast(0)
        rampHeight = (baseTop - top).coerceAtLeast(0f)
        // Extra height equals the largest translationY setScrimOffset applies (84dp), so the
        // translated scrim still reaches the root bottom.
        val height = (rootHeight - top).coerceAtLeast(0) + scrimDropCap.toInt()
        scrim.layoutParams = FrameLayout.LayoutParams(-1, height).apply {
            topMargin = top
        }
        scrim.translationY = 0f
        scrim.rampHeightPx = rampHeight
        // Any clipping left from a previous release is cleared along with the override.
        scrim.drawBottomPx = Float.POSITIVE_INFINITY
        drawBottomOverride = null
        val dim = dimView ?: return
        // The dim view covers from the input box's bottom to the root bottom, clamped inside the
        // root.
        val dimTop = inputRect.bottom.toInt().coerceIn(0, rootHeight)
        val dimHeight = (rootHeight - dimTop).coerceAtLeast(0)
        dim.layoutParams = FrameLayout.LayoutParams(-1, dimHeight).apply {
            topMargin = dimTop
        }
    }

    /**
     * With an expanded input the band ends at the input box top; otherwise it runs from 48dp above
     * the label down to the anchor top, never above the input top. The ramp covers the top 40dp
     * unless clamped.
     */
    private fun layoutSecondaryScrim() {
        val scrim = secondScrim ?: return
        val label = label ?: return
        val lp = label.layoutParams as? FrameLayout.LayoutParams ?: return
        val sendTop = inputRect.top.toInt().coerceAtLeast(0)
        val recognizeTop = anchorRect.top.toInt().coerceAtLeast(sendTop)
        val labelTop = if (isInputExpanded()) sendTop else lp.topMargin
        val bottom = if (!isInputExpanded()) recognizeTop else sendTop
        val top = (labelTop - TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            48f,
            Resources.getSystem().displayMetrics
        ).toInt()).coerceAtLeast(0)
        val rampBottom = (labelTop - TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8f,
            Resources.getSystem().displayMetrics
        ).toInt()).coerceAtLeast(top)
        scrim.layoutParams = FrameLayout.LayoutParams(-1, (bottom - top).coerceAtLeast(0)).apply {
            topMargin = top
        }
        scrim.translationY = 0f
        scrim.rampHeightPx = (rampBottom - top).toFloat()
        scrim.drawBottomPx = Float.POSITIVE_INFINITY
    }

    /**
     * The default offset centers the glow vertically; the clamp keeps any offset within the rect's
     * upper half.
     */
    private fun setGlowRect(rect: RectF, centerOffset: Float = rect.height() / 2f) {
        drawRect.set(rect)
        glowOffset = centerOffset.coerceIn(0f, rect.height() / 2f)
        glowView?.setRect(drawRect, glowOffset)
    }

    private fun dismissOverlay(root: FrameLayout) {
        // Ignores a stale container reference, such as an animator ending after the overlay was
        // replaced or already dismissed.
        if (container !== root) return
        cancelReleaseAnimator()
        glowView?.stopAnimation()
        (root.parent as? ViewGroup)?.removeView(root)
        // State is reset before onDismissed, so the callback already sees isShowing() as false.
        resetState()
        callback?.onDismissed()
    }

    /**
     * Clears views, geometry and state but keeps callback and released, so the panel can be shown
     * again unless release() ran.
     */
    private fun resetState() {
        cancelReleaseAnimator()
        container = null
        scrimView = null
        glowView = null
        dimView = null
        secondScrim = null
        label = null
        anchorRect.setEmpty()
        inputRect.setEmpty()
        rampHeight = 0f
        drawBottomOverride = null
        state = VisualState.IDLE
        pendingSend = false
        dragStarted = false
        cancelling = false
    }

    /**
     * Also cancels the enter animator; each field is nulled before cancel() so the end listeners
     * treat the event as stale.
     */
    private fun cancelReleaseAnimator() {
        cancelEnterAnimator()
        releaseAnimator?.also {
            releaseAnimator = null
            it.cancel()
        }
    }

    private fun cancelEnterAnimator() {
        enterAnimator?.also {
            enterAnimator = null
            it.cancel()
        }
    }

    /**
     * Moving the scrim down shortens its ramp by the same amount: ramp 80 with offset 30 gives 50,
     * and 80 or more gives 0. The draw bottom is reapplied because it depends on the translation.
     */
    private fun setScrimOffset(offset: Float) {
        val scrim = scrimView ?: return
        scrim.translationY = offset
        scrim.rampHeightPx = (rampHeight - offset).coerceAtLeast(0f)
        applyDrawBottom()
    }

    private fun setDrawBottomOverride(topPx: Float) {
        drawBottomOverride = topPx
        applyDrawBottom()
    }

    /**
     * Converts the root-space override into scrim-local y. Example: override 500, scrim top 270,
     * translation 40 gives 190. Does nothing while the override is null.
     */
    private fun applyDrawBottom() {
        val drawBottom = drawBottomOverride ?: return
        val scrim = scrimView ?: return
        scrim.drawBottomPx = (drawBottom - scrim.top - scrim.translationY).coerceAtLeast(0f)
    }

    /**
     * Position is the difference of screen locations, with the view's current size; a view not yet
     * laid out yields an empty rect, which show handles for the input box.
     */
    private fun getRelativeRect(view: View, root: ViewGroup): RectF {
        val viewLocation = IntArray(2)
        val rootLocation = IntArray(2)
        view.getLocationOnScreen(viewLocation)
        root.getLocationOnScreen(rootLocation)
        val left = (viewLocation[0] - rootLocation[0]).toFloat()
        val top = (viewLocation[1] - rootLocation[1]).toFloat()
        return RectF(left, top, left + view.width, top + view.height)
    }

    private fun setCancelling(cancelling: Boolean) {
        // Repeated calls with the same value do nothing, so vibration fires once per switch into
        // cancelling.
        if (this.cancelling == cancelling) return
        this.cancelling = cancelling
        if (cancelling) vibrate()
        glowView?.profile = getGlowProfile(cancelling)
        label?.text = if (cancelling) {
            activity.getString(com.qualenex.diandian.R.string.dots_voice_release_cancel)
        } else {
            activity.getString(com.qualenex.diandian.R.string.dots_voice_release_send_cancel)
        }
        label?.setTextColor(if (cancelling) getCancelScrimColor() else getIdleTextColor())
    }

    private fun vibrate() {
        VibrateUtils.vibrate(activity, 50)
    }

    /**
     * Clears the field even without a container, so a stale runnable is never removed later from a
     * different view.
     */
    private fun cancelPendingReset() {
        pendingReset?.also { reset ->
            container?.removeCallbacks(reset)
        }
        pendingReset = null
    }

    /**
     * Expanded input keeps the glow center 16dp below the rect's top; otherwise it sits at half
     * the panel height.
     */
    private fun getGlowCenterY(): Float {
        return if (isInputExpanded()) {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16f,
                Resources.getSystem().displayMetrics
            ).toInt().toFloat()
        } else {
            panelRect.height() / 2f
        }
    }

    private fun getGlowProfile(cancelling: Boolean): AtmosphereGlowView.Profile {
        if (!cancelling) return AtmosphereGlowView.Profile.RECORDING
        return if (style == STYLE_RED) {
            AtmosphereGlowView.Profile.RED_CANCEL
        } else {
            AtmosphereGlowView.Profile.GRAY_CANCEL
        }
    }

    /**
     * True when the input box is more than 4dp taller than the anchor, e.g. more than 12px at
     * density 3. Uses the activity's density, while the rest of the class uses system metrics.
     * After resetState both rects are empty, so it returns false.
     */
    private fun isInputExpanded(): Boolean =
        inputRect.height() - anchorRect.height() > activity.resources.displayMetrics.density * 4f

    /**
     * Dark theme uses a fixed color; otherwise the description color resource.
     */
    private fun getIdleTextColor(): Int = if (isDarkTheme()) 0x80FFFFFF.toInt() else {
        ContextCompat.getColor(activity, R.color.reds_Description)
    }

    private fun getActiveTextColor(): Int = ContextCompat.getColor(activity, R.color.reds_Description)

    /**
     * The theme check applies only to STYLE_GRAY; every other style gets one fixed color.
     */
    private fun getCancelScrimColor(): Int = if (style == STYLE_GRAY) {
        if (isDarkTheme()) 0x80FFFFFF.toInt() else 0x80303034.toInt()
    } else {
        0xCCFF2442.toInt()
    }

    private fun isDarkTheme(): Boolean = ThemeManager.isDarkMode(activity)

    private fun easeInOutProgress(progress: Float): Float {
        return easeInOutInterpolator.getInterpolation(progress.coerceIn(0f, 1f))
    }

    private fun fastOutSlowProgress(progress: Float): Float {
        return fastOutSlowInterpolator.getInterpolation(progress.coerceIn(0f, 1f))
    }

    /**
     * Progress is clamped, so values outside 0..1 return the nearer endpoint.
     */
    private fun lerp(start: Float, end: Float, progress: Float): Float {
        return start + (end - start) * progress.coerceIn(0f, 1f)
    }

    /**
     * Writes into target and returns it, letting callers reuse scratch rects on each frame.
     */
    private fun lerpRect(start: RectF, end: RectF, progress: Float, target: RectF): RectF {
        target.set(
            lerp(start.left, end.left, progress),
            lerp(start.top, end.top, progress),
            lerp(start.right, end.right, progress),
            lerp(start.bottom, end.bottom, progress)
        )
        return target
    }

    /**
     * Only these two style values are compared anywhere in the class; other values fall into the
     * non-red or non-gray branches.
     */
    companion object {
        private const val STYLE_RED = 0
        private const val STYLE_GRAY = 2
    }
}
