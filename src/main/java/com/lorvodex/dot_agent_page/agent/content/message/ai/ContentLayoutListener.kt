/*
 * Forwards each integer it receives to the action dispatcher, wrapped in a content-height advance
 * page action.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai

import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher
import com.lorvodex.dots.DotsPageActivityAction

class ContentLayoutListener(
    private val actionDispatcher: ActionDispatcher
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        actionDispatcher.sendAction(DotsPageActivityAction.ContentHeightAdvanceAction(value))
    }
}
