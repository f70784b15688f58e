/*
 * A do-nothing animator callback, used through its single companion instance.
 */
package com.lorvodex.xhsreactnative.ui

import android.animation.Animator
import com.lorvodex.robust.PatchProxy

// No-op animator callback.
class SetListener2(): (Animator) -> Unit {
    override fun invoke(animator: Animator) {
        // Its only work is this PatchProxy check, which returns either way.
        if (PatchProxy.proxyVoid1Para(animator, this, SetListener2::class.java, 70112)) {
            return
        }
    }

    companion object {
        val instance = SetListener2()
    }
}
