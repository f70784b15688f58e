/*
 * Service variant attached with the data context instead; attaching does nothing by default.
 */
package com.lorvodex.chat_agent.service

import com.lorvodex.chat_agent.ChatAgentDataContext

interface ChatAgentDataService : ChatAgentService {
    fun onAttach(dataContext: ChatAgentDataContext) {}
}
