/*
 * Passes each of the four animator events to its own function property: start, end, cancel and
 * repeat. Each method first calls PatchProxy.proxyVoid1Para with its own id and returns at once if
 * that call returns true. Otherwise it calls the matching callback with the same animator.
 */
package com.lorvodex.xhsreactnative.ui

import android.animation.Animator
import com.lorvodex.robust.PatchProxy

// Animator listener that forwards each event to its own callback.
class SetListenerListener1() : Animator.AnimatorListener  {
    override fun onAnimationCancel(animator: Animator) {
        if (PatchProxy.proxyVoid1Para(animator, this,
                SetListenerListener1::class.java, 70157)) {
            return
        }
        onCancel(animator)
    }

    override fun onAnimationEnd(animator: Animator) {
        if (PatchProxy.proxyVoid1Para(animator, this,
                SetListenerListener1::class.java, 70152)) {
            return
        }
        onEnd(animator)
    }

    override fun onAnimationRepeat(animator: Animator) {
        if (PatchProxy.proxyVoid1Para(animator, this,
                SetListenerListener1::class.java, 70155)) {
            return
        }
        onRepeat(animator)
    }

    override fun onAnimationStart(animator: Animator) {
        if (PatchProxy.proxyVoid1Para(animator, this,
                SetListenerListener1::class.java, 70150)) {
            return
        }
        onStart(animator)
    }

    /**
     * All four properties are lateinit, so every one of them must be set before the listener is
     * attached. Each event calls its callback without checking, and an unset one throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onEnd:(animator: Animator) -> Unit
    lateinit var onStart:(animator: Animator) -> Unit
    lateinit var onCancel:(animator: Animator) -> Unit
    lateinit var onRepeat:(animator: Animator) -> Unit
}
