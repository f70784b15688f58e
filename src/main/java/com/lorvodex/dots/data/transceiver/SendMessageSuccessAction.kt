/*
 * Queued success action for a message send: it starts receiving under the server-assigned msgId
 * and timestamp, then resets the owner's per-message reply state.
 */
package com.lorvodex.dots.data.transceiver

import com.lorvodex.dots.entities.stream.DotsStreamUserSendResponse

internal class SendMessageSuccessAction(
        private val owner: DotsStreamTransceiver,
        private val resp: DotsStreamUserSendResponse
) : () -> Unit {
    override fun invoke() {
        owner.handleStartReceiving(resp.msgId, resp.timestamp)

        // 发送成功后清理单个成员字段并标记首问已消费
        owner.attachAnchorInfo = null
        owner.lastReplyTo = null
        owner.markFirstQuestionConsumed()
    }
}
