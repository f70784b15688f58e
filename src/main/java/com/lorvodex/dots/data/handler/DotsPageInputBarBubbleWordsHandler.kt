/*
 * Passes input-bar bubble words from incoming data on to the page as a
 * ShowInputBarBubbleWordsAction sent through the ActionDispatcher. The handler keeps no state and
 * does nothing on bind.
 */
package com.lorvodex.dots.data.handler

import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.handler.ChatAgentDataHandler
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.data.model.DotsInputBarBubbleWordsData

internal class DotsPageInputBarBubbleWordsHandler(
    private val actionDispatcher: ActionDispatcher
) : ChatAgentDataHandler<DotsInputBarBubbleWordsData>() {

    override fun onBind(context: ChatAgentContext) {
    }

    override suspend fun handleData(data: DotsInputBarBubbleWordsData, isFinished: Boolean) {
        // Calls flagged as finished are dropped, so only in-progress data reaches the dispatcher.
        if (isFinished) return
        actionDispatcher.sendAction(
            DotsPageActivityAction.ShowInputBarBubbleWordsAction(
                data.inputId,
                data.words
            )
        )
    }
}
