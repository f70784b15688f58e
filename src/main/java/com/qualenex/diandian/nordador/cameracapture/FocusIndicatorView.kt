package com.qualenex.diandian.nordador.cameracapture

import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.qualenex.diandian.R

/**
 * Custom camera focus indicator view, positioned at the tap location.
 *
 * Lifecycle:
 * - [showFocusAt] — positions the indicator at [(x, y)] and plays a
 *   scale animation from 1.5x to 1.0x followed by a delayed fade out.
 * - [cancelFocusAnimation] — stops any in-progress animation immediately
 *   and resets internal state.
 */
class FocusIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val focusIcon: ImageView

    internal var focusAnimator: android.animation.Animator? = null

    init {
        inflate(context, R.layout.view_focus_indicator, this)
        focusIcon = findViewById(R.id.focus_indicator_icon)
        // Hidden by default
        visibility = INVISIBLE
    }

    /**
     * Position the indicator at [x], [y] (in parent coordinates) and play
     * a scale/fade animation. The indicator auto-hides after the animation.
     *
     * @param x X coordinate of the tap (in parent view coordinates).
     * @param y Y coordinate of the tap (in parent view coordinates).
     */
    fun showFocusAt(x: Float, y: Float) {
        // Cancel any in-progress animation first
        cancelFocusAnimation()

        // Position the indicator centered on the tap point
        val halfW = width / 2f
        val halfH = height / 2f
        // Offsets by half the size so the view's centre lands on the tap: an 80x80 view tapped at
        // (200, 300) gets translation (160, 260). Before the first layout width and height are 0,
        // so the top-left corner lands on the tap instead.
        translationX = x - halfW
        translationY = y - halfH

        // Must come after the cancel above, because Android follows a cancel with onAnimationEnd,
        // which sets the view INVISIBLE.
        visibility = VISIBLE

        // Start from initial state:
        alpha = 1f
        scaleX = 1.5f
        scaleY = 1.5f

        // Scale animation: 1.5x → 1.0x
        val scaleXAnimator = ObjectAnimator.ofFloat(this, SCALE_X, 1.5f, 1.0f)
        val scaleYAnimator = ObjectAnimator.ofFloat(this, SCALE_Y, 1.5f, 1.0f)
        val scaleSet = AnimatorSet().apply {
            playTogether(scaleXAnimator, scaleYAnimator)
            duration = 200L
            interpolator = DecelerateInterpolator()
        }

        // Fade out animation
        val alphaAnimator = ObjectAnimator.ofFloat(this, ALPHA, 1f, 0f).apply {
            duration = 300L
            startDelay = 800L
        }

        // Chain: scale first, then fade out
        val animatorSet = AnimatorSet().apply {
            // Total run is 200 ms scale, 800 ms hold, then 300 ms fade, about 1300 ms.
            playSequentially(scaleSet, alphaAnimator)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    // Also runs after a cancel, so cancelling hides the indicator too.
                    visibility = INVISIBLE
                    focusAnimator = null
                }

                override fun onAnimationCancel(animation: android.animation.Animator) {
                    focusAnimator = null
                }
            })
        }

        animatorSet.start()
        focusAnimator = animatorSet
    }

    /**
     * Cancel any in-progress focus animation.
     */
    fun cancelFocusAnimation() {
        // The cancel fires the listener, which already clears the reference. The next line clears
        // it in any case.
        focusAnimator?.cancel()
        focusAnimator = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the animation when the view is detached, so it does not keep running on a view
        // that is no longer shown.
        cancelFocusAnimation()
    }
}
