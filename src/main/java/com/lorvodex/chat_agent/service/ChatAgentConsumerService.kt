/*
 * Service variant attached with the agent context; both hooks add nothing beyond the base default.
 */
package com.lorvodex.chat_agent.service

import com.lorvodex.chat_agent.ChatAgentContext

interface ChatAgentConsumerService : ChatAgentService {
    fun onAttach(context: ChatAgentContext) {}

    override fun onDetach() {
        super.onDetach()
    }
}
