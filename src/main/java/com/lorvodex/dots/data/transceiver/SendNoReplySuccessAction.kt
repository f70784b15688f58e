/*
 * Runs after a successful no-reply send. It hands the server msgId and timestamp, with the
 * original message, to the transceiver. It then clears the pending anchor and reply-to, marks the
 * first question consumed and resets stream state.
 */
package com.lorvodex.dots.data.transceiver

import com.lorvodex.dots.entities.stream.DotsStreamUserSendResponse
import com.lorvodex.dots.message.DotsInputMessage

class SendNoReplySuccessAction(
    private val transceiver: DotsStreamTransceiver,
    private val resp: DotsStreamUserSendResponse,
    private val message: DotsInputMessage,
) : () -> Unit {
    override fun invoke() {
        transceiver.onNoReplySendSucceeded(resp.msgId, resp.timestamp, message)
        transceiver.attachAnchorInfo = null
        transceiver.lastReplyTo = null
        transceiver.markFirstQuestionConsumed()
        transceiver.resetStreamState()
    }
}
