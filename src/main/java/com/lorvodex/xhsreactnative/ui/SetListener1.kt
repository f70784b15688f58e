/*
 * A do-nothing (Animator) -> Unit callback, shared through the companion instance.
 */
package com.lorvodex.xhsreactnative.ui

import android.animation.Animator
import com.lorvodex.robust.PatchProxy

// No-op animator callback.
class SetListener1(): (Animator) -> Unit {
    override fun invoke(animator: Animator) {
        // Its whole body is this PatchProxy check, so either result returns.
        if (PatchProxy.proxyVoid1Para(animator, this, SetListener1::class.java, 70109)) {
            return
        }
    }

    companion object {
        val instance = SetListener1()
    }
}
