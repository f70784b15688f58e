/*
 * Predicate that matches a message when its id is in the given set; an empty set matches nothing.
 */
package com.lorvodex.dot_agent_page.agent.input

import com.lorvodex.chat_agent.message.ChatAgentMessageModel

class DeleteSelectedMessagesFilter(private val ids: Set<String>)
    : (ChatAgentMessageModel) -> Boolean {

    override fun invoke(model: ChatAgentMessageModel): Boolean {
        return model.id in ids
    }
}
