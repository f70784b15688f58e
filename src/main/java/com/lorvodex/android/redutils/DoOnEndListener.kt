/*
 * Runs the assigned action when an animation ends and ignores the other three events.
 */
package com.lorvodex.android.redutils

import android.animation.Animator

class DoOnEndListener : Animator.AnimatorListener {
    /**
     * This must be set before the listener is attached, or the end event throws
     * UninitializedPropertyAccessException.
     */
    lateinit var action: (Animator) -> Unit
    override fun onAnimationEnd(animation: Animator) {
        action(animation)
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
