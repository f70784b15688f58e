/*
 * Sends a deep-link query as a typed user message, but only while the activity is alive and
 * swipe-back is off.
 */
package com.qualenex.diandian.nordador

import com.qualenex.diandian.nordador.util.log
import com.lorvodex.dots.manager.sendUserMessage
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessageInputType

class LegacyDeepLinkQuerySender(
    private val activity: NordaDorPageActivity,
    private val query: String
) : () -> Unit {
    override fun invoke() {
        // A finishing or destroyed activity gets nothing sent, and the consumed flag stays unset.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        // With swipe-back enabled the query is dropped without touching legacyDeepLinkConsumed.
        if (activity.isSwipeBackEnabled()) {
            return
        }
        // The flag is set before sending, so it stays true even if sendUserMessage throws.
        activity.legacyDeepLinkConsumed = true
        activity.getChatAgentContext().sendUserMessage(
            DotsInputMessage.DotsInputMessageFactory.createTextMessage(
                query,
                DotsMessageInputType.TYPING_INPUT
            )
        )
        log.d("NordaDorPageActivity", "consumeLegacyDeepLink: initial query sent")
    }
}
