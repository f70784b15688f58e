/*
 * Runs a given action when an animation ends or is cancelled, handing the shared Ref.BooleanRef
 * flag and the action to MainActivity2.runOnceGuarded on both callbacks. Start and repeat do
 * nothing beyond the PatchProxy check.
 */
package com.qualenex.diandian.activity

import android.animation.Animator
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Ref

/**
 * The flag comes from the caller, so other code holding the same Ref.BooleanRef sees whatever
 * runOnceGuarded does to it.
 */
class DoOnEndAnimatorListener(
    private val flag: Ref.BooleanRef,
    private val action: () -> Unit
) : Animator.AnimatorListener {

    override fun onAnimationCancel(animation: Animator) {
        // If PatchProxy reports the call as handled, the method returns before the action is
        // passed on.
        if (PatchProxy.proxyVoid1Para(animation, this, DoOnEndAnimatorListener::class.java, 91622)) {
            return
        }
        MainActivity2.runOnceGuarded(flag, action)
    }

    override fun onAnimationEnd(animation: Animator) {
        if (PatchProxy.proxyVoid1Para(animation, this, DoOnEndAnimatorListener::class.java, 91621)) {
            return
        }
        MainActivity2.runOnceGuarded(flag, action)
    }

    override fun onAnimationRepeat(animation: Animator) {
        if (PatchProxy.proxyVoid1Para(animation, this, DoOnEndAnimatorListener::class.java, 91623)) {
            return
        }
    }

    override fun onAnimationStart(animation: Animator) {
        if (PatchProxy.proxyVoid1Para(animation, this, DoOnEndAnimatorListener::class.java, 91620)) {
            return
        }
    }
}
