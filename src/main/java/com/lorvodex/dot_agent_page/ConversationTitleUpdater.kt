/*
 * Forwards a session id and a title to the activity's updateConversationTitle, as a two-argument
 * function value.
 */
package com.lorvodex.dot_agent_page

import com.qualenex.diandian.nordador.NordaDorPageActivity

internal class ConversationTitleUpdater(private val activity: NordaDorPageActivity) : (String, String) -> Unit {
    override fun invoke(sessionId: String, title: String) {
        activity.updateConversationTitle(sessionId, title)
    }
}
