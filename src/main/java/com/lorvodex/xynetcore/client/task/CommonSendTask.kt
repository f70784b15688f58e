/*
 * Turns a finished send's raw bytes into a CommonSendResponse for responseCallback, which must be
 * set before deliverResult runs. errorCode is passed on unchanged.
 */
package com.lorvodex.xynetcore.client.task

import com.zenlafen.bifrost.rrmp.PushModel

internal class CommonSendTask: BaseTask() {
    lateinit var responseCallback: ((Int, CommonSendResponse?) -> Unit)

    override fun deliverResult(errorCode: Int, resp: ByteArray?) {
        var pushMessage: PushModel.PushOneMessage? = null
        try {
            pushMessage = PushModel.PushOneMessage.parseFrom(resp)
        } catch (e: Exception) {
            // an unparsable response is handled as a missing ack
        }

        // Only the common send ack element counts; any other element case gives null.
        val sendAck = if (pushMessage != null &&
            pushMessage.elementCase == PushModel.PushOneMessage.ElementCase.COMMONSENDACK)
            pushMessage.commonSendAck
        else null

        if (sendAck != null) {
            // The ack's messageId fills traceId, and its payload is copied out to a ByteArray.
            responseCallback.invoke(errorCode, CommonSendResponse(
                sendAck.code,
                sendAck.ackMessage,
                sendAck.messageId,
                sendAck.payload.toByteArray()
            ))
        } else {
            responseCallback.invoke(errorCode, null)
        }
    }
}
