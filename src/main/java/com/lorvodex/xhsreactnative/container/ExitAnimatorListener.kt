/*
 * Animator listener that runs a supplied action when an exit animation finishes. Only
 * onAnimationEnd calls the action. The repeat, cancel and start callbacks do nothing beyond the
 * PatchProxy check.
 */
package com.lorvodex.xhsreactnative.container

import android.animation.Animator

import com.lorvodex.robust.PatchProxy

class ExitAnimatorListener(private val onEnd: () -> Unit) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
        if (PatchProxy.proxyVoid1Para(
                animation,
                this,
                ExitAnimatorListener::class.java,
                63403
            )
        ) return
    }

    override fun onAnimationEnd(animation: Animator) {
        if (PatchProxy.proxyVoid1Para(
                animation,
                this,
                ExitAnimatorListener::class.java,
                63398
            )
        ) return

        // Animator.cancel() sends onAnimationEnd after onAnimationCancel, so onEnd also runs for
        // cancelled animations, once for each end event.
        onEnd()
    }

    override fun onAnimationCancel(animation: Animator) {
        if (PatchProxy.proxyVoid1Para(
                animation,
                this,
                ExitAnimatorListener::class.java,
                63400
            )
        ) return
    }

    override fun onAnimationStart(animation: Animator) {
        if (PatchProxy.proxyVoid1Para(
                animation,
                this,
                ExitAnimatorListener::class.java,
                63394
            )
        ) return
    }
}
