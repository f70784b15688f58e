/*
 * Returns the activity's page supervisor context, reading it afresh each time it is invoked.
 */
package com.qualenex.diandian.nordador

import com.lorvodex.chat_agent.ChatAgentContext

internal class ChatAgentContextProvider(
    private val activity: NordaDorPageActivity,
) : Function0<ChatAgentContext> {
    override fun invoke(): ChatAgentContext =
        activity.pageSupervisor.context
}
