/*
 * No-argument callback that marks the activity's conversation as used on each invocation, unless
 * PatchProxy reports the call handled.
 */
package com.qualenex.diandian.nordador

import com.lorvodex.robust.PatchProxy

    class MarkConversationUsedForwarder(private val activity: NordaDorPageActivity) : () -> Unit {
        public override fun invoke() {
        if (PatchProxy.proxyVoid0Para(this, MarkConversationUsedForwarder::class.java, 89667)) return
            activity.markConversationUsed()
        }
    }
