/*
 * Supplies the view model's session id for checkout tracking and reads it again on every call.
 */
package com.qualenex.diandian.viewmodel

import com.lorvodex.robust.PatchProxy

internal class ChatViewModelCheckoutTrackerSessionId(private val model: ChatViewModel) : Function0<String> {
    public override fun invoke(): String {
        var result = PatchProxy.proxy0Para(this, ChatViewModelCheckoutTrackerSessionId::class.java, 94098);
        if (result.isSupported) {
            return result.result as String;
        }

        // A null session id becomes an empty string, never null.
        return model.sessionId ?: "";
    }
}
