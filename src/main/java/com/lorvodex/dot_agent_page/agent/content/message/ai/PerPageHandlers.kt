/*
 * Turns each table selection model it is invoked with into an NCEE click page action and sends
 * that action through the action dispatcher.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai

import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.entities.offline.DotsTableSelectModel

class PerPageHandlers(
    private val actionDispatcher: ActionDispatcher
) : (DotsTableSelectModel) -> Unit {
    override fun invoke(model: DotsTableSelectModel) {
        actionDispatcher.sendAction(DotsPageActivityAction.NCEEClickAction(model))
    }
}
