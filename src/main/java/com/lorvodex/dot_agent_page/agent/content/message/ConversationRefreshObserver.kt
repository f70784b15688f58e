/*
 * Suspends while it collects the manager's dataStatus flow, handing each status to a
 * DataStatusCollector bound to this element.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import com.lorvodex.dots.manager.DotsStatusManager

suspend fun NordaDorContentMsgListElement.observeConversationRefresh(statusManager: DotsStatusManager) {
    statusManager.dataStatus.collect(DataStatusCollector(this))
}
