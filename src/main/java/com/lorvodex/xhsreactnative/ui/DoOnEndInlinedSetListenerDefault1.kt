/*
 * Listens to an animator and reacts only to the end event, which it passes to the onEnd function.
 * Start, repeat and cancel do nothing beyond the PatchProxy check. In every callback, a true
 * result from PatchProxy.proxyVoid1Para makes the method return at once.
 */
package com.lorvodex.xhsreactnative.ui

import android.animation.Animator
import com.lorvodex.robust.PatchProxy

// Animator listener that only forwards the end event.
class DoOnEndInlinedSetListenerDefault1() : Animator.AnimatorListener {
    override fun onAnimationCancel(animator: Animator) {
        if (PatchProxy.proxyVoid1Para(animator, this, DoOnEndInlinedSetListenerDefault1::class.java, 70107)) {
            return
        }
    }

    override fun onAnimationEnd(animator: Animator) {
        if (PatchProxy.proxyVoid1Para(animator, this, DoOnEndInlinedSetListenerDefault1::class.java, 70105)) {
            return
        }
        onEnd.invoke(animator)
    }

    override fun onAnimationRepeat(animator: Animator) {
        if (PatchProxy.proxyVoid1Para(animator, this, DoOnEndInlinedSetListenerDefault1::class.java, 70106)) {
            return
        }
    }

    override fun onAnimationStart(animator: Animator) {
        if (PatchProxy.proxyVoid1Para(animator, this, DoOnEndInlinedSetListenerDefault1::class.java, 70104)) {
            return
        }
    }

    /**
     * Must be assigned before the animation ends, because onAnimationEnd calls it with no
     * initialization check.
     */
    lateinit var onEnd: (Animator) -> Unit
}
