/*
 * Clears the indicator's stored animator when a focus animation ends or is cancelled, hiding the
 * indicator only on a normal end.
 */
package com.qualenex.diandian.nordador.cameracapture

import android.view.View

/**
 * Animator listener for failed focus animation.
 */
class FocusFailedListener : android.animation.AnimatorListenerAdapter() {
    /**
     * Must be assigned before any callback fires, or reading it throws.
     */
    lateinit var indicatorView: FocusIndicatorView

    override fun onAnimationEnd(animation: android.animation.Animator) {
        indicatorView.visibility = View.INVISIBLE
        indicatorView.focusAnimator = null
    }

    override fun onAnimationCancel(animation: android.animation.Animator) {
        indicatorView.focusAnimator = null
    }
}
