/*
 * Retry action that resends the captured content as a reply to the message's replyTo, tagged as a
 * receive retry.
 */
package com.lorvodex.dots.component.message.ai

import com.lorvodex.dots.data.DotsResendReason
import com.lorvodex.dots.manager.resendMessage
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.robust.PatchProxy

internal class ResendRetryAction(
    private val content: String,
    private val page: DotsAIMessagePage,
    private val message: DotsAIMessage
) : () -> Unit {
    override fun invoke() {
        if (PatchProxy.proxyVoid0Para(this, ResendRetryAction::class.java, 69899)) {
            return
        }
        // Empty content skips the resend, so the action does nothing.
        if (content.isNotEmpty()) {
            page.dotsContext.resendMessage(content, message.replyTo, DotsResendReason.RETRY_RECEIVE)
        }
    }
}
