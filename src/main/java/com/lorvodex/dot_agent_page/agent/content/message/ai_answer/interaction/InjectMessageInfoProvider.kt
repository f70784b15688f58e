/*
 * Looks up the DotsAIMessageInfoProvider under the given qualifier in the view model's dependency
 * provider, at each call rather than at construction.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.dots.message.DotsAIMessageInfoProvider

internal class MessageInfoProvider(private val model: IViewModel<*, *>, private val qualifier: String) : () -> Any {
    override fun invoke(): Any = model.dependencyProvider.get(DotsAIMessageInfoProvider::class, qualifier)
}
