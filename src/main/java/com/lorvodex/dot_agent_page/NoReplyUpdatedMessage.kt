/*
 * Update callback that copies the held message's full elements into the scope. It acts only when
 * the current model is an input message of type INHERIT_SHARE_FROM_PARENT.
 */
package com.lorvodex.dot_agent_page

import com.lorvodex.chat_agent.message.ChatAgentMessageModel
import com.lorvodex.chat_agent.message.MessageUpdateScope
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessageInputType

internal class NoReplyUpdatedMessage(
    private val message: DotsInputMessage
) : (MessageUpdateScope, ChatAgentMessageModel) -> Unit {
    override fun invoke(scope: MessageUpdateScope, current: ChatAgentMessageModel) {
        // Any other model class or input type leaves the scope unchanged.
        if (current is DotsInputMessage && current.inputType == DotsMessageInputType.INHERIT_SHARE_FROM_PARENT) {
            scope.setElements(message.fullElements)
        }
    }
}
