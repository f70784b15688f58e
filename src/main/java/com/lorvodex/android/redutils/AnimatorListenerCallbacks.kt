/*
 * Forwards each of the four animator events to its own lambda, so one listener can carry separate
 * start, repeat, end and cancel handlers.
 */
package com.lorvodex.android.redutils

import android.animation.Animator

class AnimatorListenerCallbacks : Animator.AnimatorListener {
    /**
     * All four lambdas must be assigned before the listener is attached, because any event on an
     * unset one throws UninitializedPropertyAccessException.
     */
    lateinit var onRepeat: (Animator) -> Unit
    lateinit var onEnd: (Animator) -> Unit
    lateinit var onCancel: (Animator) -> Unit
    lateinit var onStart: (Animator) -> Unit
    override fun onAnimationRepeat(animation: Animator) {
        onRepeat(animation)
    }

    override fun onAnimationEnd(animation: Animator) {
        onEnd(animation)
    }

    override fun onAnimationCancel(animation: Animator) {
        onCancel(animation)
    }

    override fun onAnimationStart(animation: Animator) {
        onStart(animation)
    }
}
