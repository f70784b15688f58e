/*
 * Supplies the view model's current chat id for checkout tracking and reads it again on every
 * call.
 */
package com.qualenex.diandian.viewmodel

import com.lorvodex.robust.PatchProxy

internal class ChatViewModelCheckoutTrackerChatId(private val model: ChatViewModel) : Function0<String> {
    public override fun invoke(): String {
        val result = PatchProxy.proxy0Para(this, ChatViewModelCheckoutTrackerChatId::class.java, 93070);
        if (result.isSupported) {
            return result.result as String;
        }

        // A null chat id becomes an empty string so the non-null String return holds.
        return model.currentChatId ?: "";
    }
}
