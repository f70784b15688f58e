/*
 * Lazily supplies a view model's ChatAgentContext; each call queries the dependency provider,
 * qualified by the optional name.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.chat_agent.ChatAgentContext

/**
 * Resolves the [ChatAgentContext] dependency of the given view model.
 */
internal class ChatAgentContextLookup(
    private val viewModel: IViewModel<*, *>,
    private val name: String?,
) : () -> ChatAgentContext {

    override fun invoke(): ChatAgentContext {
        // Calls get, not getOrNull, so the result is non-null.
        return viewModel.dependencyProvider.get(ChatAgentContext::class, name)
    }
}
