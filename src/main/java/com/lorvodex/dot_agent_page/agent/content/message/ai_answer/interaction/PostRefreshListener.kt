/*
 * Turns a typing-change callback into a deferred page refresh.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import android.view.View

internal class PostRefreshListener(
    private val view: View,
    private val page: NordaDorInteractionElementPage
) : Function1<Boolean, Unit> {

    override fun invoke(isTyping: Boolean) {
        // The typing flag is ignored, and posting runs the refresh later on the view's UI thread.
        view.post { refreshPage(page) }
    }

    companion object {
        fun refreshPage(page: NordaDorInteractionElementPage) {
            page.onTypingChanged()
        }
    }
}
