/*
 * Looks up a checkout card by id through the view model. A supported proxy result is returned
 * instead when present.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.model.ChatAnswerCheckoutCard
import com.lorvodex.robust.PatchProxy

internal class ChatViewModelCheckoutTrackerCardLookup(private val model: ChatViewModel) : Function1<String, ChatAnswerCheckoutCard?> {
    public override fun invoke(cardId: String): ChatAnswerCheckoutCard? {
        val result = PatchProxy.proxy1Para(cardId, this, ChatViewModelCheckoutTrackerCardLookup::class.java, 94173);
        if (result.isSupported) {
            return result.result as ChatAnswerCheckoutCard?;
        }

        // The result may be null, so callers must handle a missing card.
        return model.findCheckoutCardById(cardId);
    }
}
