/*
 * Runs the assigned action when an animation starts and ignores repeat, end and cancel.
 */
package com.lorvodex.android.redutils

import android.animation.Animator

class DoOnStartListener : Animator.AnimatorListener {
    /**
     * This must be set before the listener is attached, or the start event throws
     * UninitializedPropertyAccessException.
     */
    lateinit var action: (Animator) -> Unit
    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
        action(animation)
    }
}
