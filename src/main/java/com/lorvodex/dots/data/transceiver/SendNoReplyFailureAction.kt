/*
 * Runs after a failed no-reply send. It emits USER_INPUT_SEND_FAILED exception data for the input
 * id, then resets the stream state.
 */
package com.lorvodex.dots.data.transceiver

import com.lorvodex.dots.data.model.DotsExceptionData

class SendNoReplyFailureAction(
    private val transceiver: DotsStreamTransceiver,
    private val inputId: String,
) : () -> Unit {
    override fun invoke() {
        transceiver.produceData(DotsExceptionData(inputId, DotsExceptionData.Cause.USER_INPUT_SEND_FAILED))
        transceiver.resetStreamState()
    }
}
