/*
 * Shows a one-off guide bubble whose arrow points at an anchor view and whose bottom sits just
 * above an input bar, filled from a SkillsGuideConfig. show binds the text, clears any
 * half-finished dismiss, computes offsets and the arrow margin, then opens the window and grows it
 * in from the arrow point. A 15 s main-thread timer, the close icon or a caller's dismiss all end
 * in the same fade-out, and the window closes only when it finishes. pivotX and dismissAnimator
 * carry state between show and the animations, and the dismiss listener clears the timer and
 * notifies the caller.
 */
package com.qualenex.diandian.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.config.SkillsGuideConfig
import com.qualenex.diandian.databinding.PopupStrategyModeGuideBinding

class StrategyModeGuidePopup(
    private val context: Context,
    private val onDismiss: (() -> Unit)? = null
) {
    private val binding = PopupStrategyModeGuideBinding.inflate(LayoutInflater.from(context))
    private val popupWindow: PopupWindow = PopupWindow(
        binding.root,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    /**
     * Arrow position in the popup's own coordinates, stored by show so that both animations scale
     * from the arrow tip.
     */
    private var pivotX: Float = 0f
    private var trackingTitle: String = ""
    /**
     * Non-null only while a dismiss animation runs; show reads it to cut a fade-out short.
     */
    private var dismissAnimator: AnimatorSet? = null

    /**
     * Main looper, so the timer calls dismiss on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val autoDismissDelayMs = 15_000L
    private val autoDismissRunnable = Runnable {
        dismiss()
    }

    init {
        setupPopup()
        bindClickListeners()
    }

    fun bindConfig(config: SkillsGuideConfig) {
        if (config.title.isNotBlank()) binding.titleHighlightText.text = config.title
        if (config.action.isNotBlank()) binding.titleSuffixText.text = config.action
        if (config.description.isNotBlank()) binding.descriptionText.text = config.description
        // If config.title is blank, the tracker gets the title text already in the layout.
        val title = config.title.ifBlank { binding.titleHighlightText.text?.toString() ?: "" }
        trackingTitle = title
    }

    fun isShowing(): Boolean {
        return popupWindow.isShowing
    }

    /**
     * Closes with no animation and drops the timer; exceptions from PopupWindow.dismiss are
     * swallowed.
     */
    fun dismissImmediately() {
        removeAutoDismiss()
        try {
            popupWindow.dismiss()
        } catch (_: Exception) {
        }
    }

    /**
     * The window closes from the animation's end callback, so it stays visible for the 550 ms
     * fade.
     */
    fun dismiss() {
        if (!popupWindow.isShowing) return
        removeAutoDismiss()
        playDismissAnimation {
            try {
                popupWindow.dismiss()
            } catch (_: Exception) {
            }
        }
    }

    fun show(
        anchor: View,
        inputBar: View,
        config: SkillsGuideConfig
    ) {
        bindConfig(config)
        dismissAnimator?.let {
            dismissAnimator = null
            // Listeners go before cancel, because cancelling ends the set and would otherwise run
            // onEnd, which clears dismissAnimator and dismisses a second time.
            it.removeAllListeners()
            it.cancel()
            dismissImmediately()
        }
        // If a bubble is already fully shown, the new config only updates its text and the timer
        // is not restarted.
        if (popupWindow.isShowing) return

        // Unconstrained measure gives the natural height needed for yOffset before the window
        // exists.
        binding.root.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val popupHeightPx = binding.root.measuredHeight

        val anchorLocation = IntArray(2)
        anchor.getLocationOnScreen(anchorLocation)
        val inputLocation = IntArray(2)
        inputBar.getLocationOnScreen(inputLocation)

        val density = anchor.context.resources.displayMetrics.density
        val anchorEdgeOffsetPx = (8 * density).toInt()
        // showAsDropDown offsets from the anchor's left, so subtracting the anchor's x pins the
        // popup about 8dp from the screen's left edge.
        val xOffset = anchorEdgeOffsetPx - anchorLocation[0]

        val arrowBottomOverlapPx = (2 * density).toInt()
        val targetTop = inputLocation[1] + (6 * density).toInt()
        val anchorBottom = anchorLocation[1] + anchor.height
        // showAsDropDown puts the top at anchorBottom + yOffset, so the bottom lands at inputTop +
        // 4dp. With density 3, inputTop 2000, height 300 and anchorBottom 1900, yOffset = 2018 - 6
        // - 300 - 1900 = -188, giving a top at 1712 and a bottom at 2012.
        val yOffset = targetTop - arrowBottomOverlapPx - popupHeightPx - anchorBottom

        val anchorCenterXPx = anchorLocation[0] + anchor.width / 2
        // The anchor's centre relative to the popup's left edge, which is 8dp in from the screen.
        val anchorXRelativePx = anchorCenterXPx - anchorEdgeOffsetPx

        val arrowWidthPx = (14 * density).toInt()
        // Centres the 14dp arrow under the anchor, clamped so it never gets a negative margin.
        // With density 3 and an anchor at x 100 that is 60 wide: centre 130, relative 106, start
        // 106 - 21 = 85.
        val arrowStartPx = (anchorXRelativePx - arrowWidthPx / 2).coerceAtLeast(0)

        (binding.arrowImage.layoutParams as? LinearLayout.LayoutParams)?.apply {
            marginStart = arrowStartPx
        }?.let { params ->
            binding.arrowImage.layoutParams = params
        }

        pivotX = anchorXRelativePx.toFloat()

        popupWindow.showAsDropDown(anchor, xOffset, yOffset, Gravity.START)
        postShowAnimation()
        scheduleAutoDismiss()

        UBATrackerUtils.dRGuideImpression(
            UBATrackerUtils.getSessionType(context),
            trackingTitle
        )
    }

    private fun setupPopup() {
        // Not focusable and not outside-touchable, so taps elsewhere go to the screen beneath;
        // only the close icon, the timer or a caller closes it.
        popupWindow.isOutsideTouchable = false
        popupWindow.isFocusable = false
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        popupWindow.elevation = 16f
        popupWindow.setOnDismissListener {
            removeAutoDismiss()
            onDismiss?.invoke()
        }

        // Starts invisible so the window shows nothing until the posted grow animation runs.
        binding.root.scaleX = 0f
        binding.root.scaleY = 0f
        binding.root.alpha = 0f
    }

    private fun bindClickListeners() {
        binding.closeImage.setOnClickListener {
            dismiss()
            UBATrackerUtils.dRGuideCloseClick(
                UBATrackerUtils.getSessionType(context),
                trackingTitle
            )
        }
    }

    private fun postShowAnimation() {
        // Posted so the animation runs after layout, when root.height is set and pivotY points at
        // the bottom instead of 0.
        binding.root.post {
            playShowAnimation()
        }
    }

    private fun scheduleAutoDismiss() {
        handler.postDelayed(autoDismissRunnable, autoDismissDelayMs)
    }

    private fun removeAutoDismiss() {
        handler.removeCallbacks(autoDismissRunnable)
    }

    private fun playShowAnimation() {
        binding.root.pivotX = pivotX
        // Pivot at the bottom row under the anchor, so the bubble grows up and out from the arrow.
        binding.root.pivotY = binding.root.height.toFloat()
        binding.root.scaleX = 0f
        binding.root.scaleY = 0f
        binding.root.alpha = 0f

        val scaleX = ObjectAnimator.ofFloat(binding.root, "scaleX", 0f, 1f).apply {
            duration = 550L
        }
        val scaleY = ObjectAnimator.ofFloat(binding.root, "scaleY", 0f, 1f).apply {
            duration = 550L
        }
        val alpha = ObjectAnimator.ofFloat(binding.root, "alpha", 0f, 1f).apply {
            duration = 550L
        }

        AnimatorSet().apply {
            playTogether(scaleX, scaleY, alpha)
            start()
        }
    }

    /**
     * Mirror of the show animation around the same pivot. onEnd runs only if the set finishes
     * without its listeners being removed.
     */
    private fun playDismissAnimation(onEnd: () -> Unit) {
        binding.root.pivotX = pivotX
        binding.root.pivotY = binding.root.height.toFloat()

        val scaleX = ObjectAnimator.ofFloat(binding.root, "scaleX", 1f, 0f).apply {
            duration = 550L
        }
        val scaleY = ObjectAnimator.ofFloat(binding.root, "scaleY", 1f, 0f).apply {
            duration = 550L
        }
        val alpha = ObjectAnimator.ofFloat(binding.root, "alpha", 1f, 0f).apply {
            duration = 550L
        }

        dismissAnimator = AnimatorSet().apply {
            playTogether(scaleX, scaleY, alpha)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    dismissAnimator = null
                    onEnd()
                }
            })
            start()
        }
    }
}
