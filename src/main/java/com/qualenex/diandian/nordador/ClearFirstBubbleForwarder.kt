/*
 * Callback that clears the activity's first-bubble tracking each time it is invoked, unless
 * PatchProxy reports the call as handled.
 */
package com.qualenex.diandian.nordador

import com.lorvodex.robust.PatchProxy

    class ClearFirstBubbleForwarder(private val activity: NordaDorPageActivity) : () -> Unit {
        public override fun invoke() {
        if (PatchProxy.proxyVoid0Para(this, ClearFirstBubbleForwarder::class.java, 90591)) return
            activity.clearFirstBubbleTracking()
        }
    }
