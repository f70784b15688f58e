/*
 * Writes a display label, fixed when the object is built, onto a DotsAIMessage; the scope is
 * unused and other model types are left unchanged.
 */
package com.lorvodex.dots.data.handler

import com.lorvodex.chat_agent.message.ChatAgentMessageModel
import com.lorvodex.chat_agent.message.MessageUpdateScope
import com.lorvodex.dots.message.DotsAIMessage

private class DisplayLabelUpdate(private val resolvedDisplayLabel: String) :
    (MessageUpdateScope, ChatAgentMessageModel) -> Unit {
    override fun invoke(scope: MessageUpdateScope, model: ChatAgentMessageModel) {
        (model as? DotsAIMessage)?.displayLabel = resolvedDisplayLabel
    }
}
