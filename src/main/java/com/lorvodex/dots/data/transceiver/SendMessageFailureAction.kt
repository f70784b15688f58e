/*
 * Queued failure action for a message send: it stops receiving on the owner, then emits an
 * exception record tagged USER_INPUT_SEND_FAILED for the input.
 */
package com.lorvodex.dots.data.transceiver

import com.lorvodex.dots.data.model.DotsExceptionData

/**
 * 发送消息失败后的事件动作
 */
internal class SendMessageFailureAction(
    private val owner: DotsStreamTransceiver,
    private val inputId: String
) : () -> Unit {
    override fun invoke() {
        owner.handleInterruptReceiving()
        owner.produceData(DotsExceptionData(inputId, DotsExceptionData.Cause.USER_INPUT_SEND_FAILED))
    }
}
