/*
 * Supplies a ChatAgentContext as a no-argument function: each invoke looks it up in the view
 * model's dependency provider under the stored qualifier, so nothing is resolved at construction.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.robust.PatchProxy

internal class ChatAgentContextInjector(
    private val viewModel: IViewModel<*, *>,
    private val qualifier: String
) : Function0<ChatAgentContext> {
    override fun invoke(): ChatAgentContext = PatchProxy.proxy0Para(
            this, ChatAgentContextInjector::class.java, 77307
        ).let { result ->
        if (result.isSupported) {
            // A result that PatchProxy reports as supported replaces the lookup.
            result.result as ChatAgentContext
        } else {
            this.viewModel.dependencyProvider.get<ChatAgentContext>(ChatAgentContext::class, this.qualifier)
        }
    }
}
