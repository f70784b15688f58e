package com.qualenex.diandian.nordador.cameracapture

import android.view.View

/**
 * Animator listener for successful focus animation.
 * Hides the indicator and resets [FocusIndicatorView.focusAnimator] reference.
 */
class FocusSuccessListener : android.animation.AnimatorListenerAdapter() {
    lateinit var indicatorView: FocusIndicatorView

    /**
     * Hides the indicator once the animation ends and drops the view's reference to the finished
     * animator.
     */
    override fun onAnimationEnd(animation: android.animation.Animator) {
        indicatorView.visibility = View.INVISIBLE
        indicatorView.focusAnimator = null
    }

    /**
     * Visibility is not changed here. Android calls onAnimationEnd after a cancel, and that hides
     * the view.
     */
    override fun onAnimationCancel(animation: android.animation.Animator) {
        // Reset the internal animator reference
        indicatorView.focusAnimator = null
    }
}
