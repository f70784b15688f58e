/*
 * Runs the assigned action when an animation is cancelled and ignores the other three events.
 */
package com.lorvodex.android.redutils

import android.animation.Animator

class DoOnCancelListener : Animator.AnimatorListener {
    /**
     * This must be set before the listener is attached, or a cancel throws
     * UninitializedPropertyAccessException.
     */
    lateinit var action: (Animator) -> Unit
    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
        action(animation)
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
