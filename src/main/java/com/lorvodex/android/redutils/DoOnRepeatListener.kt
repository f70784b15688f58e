/*
 * Runs the assigned action each time an animation repeats and ignores start, end and cancel.
 */
package com.lorvodex.android.redutils

import android.animation.Animator

class DoOnRepeatListener : Animator.AnimatorListener {
    /**
     * This must be set before the listener is attached, or a repeat throws
     * UninitializedPropertyAccessException.
     */
    lateinit var action: (Animator) -> Unit
    override fun onAnimationRepeat(animation: Animator) {
        action(animation)
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
