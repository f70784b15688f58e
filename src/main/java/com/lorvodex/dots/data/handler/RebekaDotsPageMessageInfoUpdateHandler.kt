/*
 * Sends tracking events when an input message is confirmed as sent under its new id. A config flag
 * decides whether to report. With the flag on, markSendSuccessReported decides; with it off, the
 * send must not have failed. If the local input message is given, one event is sent per input
 * element, then the id migration is announced. If it is not given, one event is built from the
 * recorded outgoing request instead.
 */
package com.lorvodex.dots.data.handler

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.DotsConfigCenter
import com.lorvodex.dots.component.track.InputElementTrackInfo
import com.lorvodex.dots.data.model.DotsMessageInfoUpdateData
import com.lorvodex.dots.data.request.DotsStreamRequest
import com.lorvodex.dots.element.input.DotsImageInputElement
import com.lorvodex.dots.element.input.DotsImageSearchInputElement
import com.lorvodex.dots.element.input.DotsInputElement
import com.lorvodex.dots.manager.messageRecorder
import com.lorvodex.dots.manager.markSendSuccessReported
import com.lorvodex.dots.manager.notifyUserMessageIdMigrated
import com.lorvodex.dots.manager.onInputSendSuccess
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.resolveElementInputType

/**
 * Rebeka输入消息发送状态处理器
 */
class RebekaDotsPageMessageInfoUpdateHandler : DotsPageMessageInfoUpdateHandler() {

    /**
     * Set in onBind; any use before binding throws.
     */
    private lateinit var dotsContext: ChatAgentContext

    override fun onBind(context: ChatAgentContext) {
        super.onBind(context)
        dotsContext = context
    }

    override fun onInputSendSuccess(
        data: DotsMessageInfoUpdateData,
        sendFailed: Boolean,
        message: DotsInputMessage?
    ) {
        val shouldReportSendResult = if (DotsConfigCenter.isTrackFixEnabled()) {
            dotsContext.markSendSuccessReported(data.newId)
        } else {
            !sendFailed
        }
        if (!shouldReportSendResult) return

        if (message != null) {
            // One track event is sent per input element. index is its position in
            // inputElements.
            message.inputElements.forEachIndexed { index, element ->
                dotsContext.onInputSendSuccess(
                    InputElementTrackInfo(
                        messageId = message.id,
                        index = index,
                        questionMessageType = element.params.type ?: "",
                        questionMessageContent = element.params.info?.toString() ?: "",
                        inputType = message.resolveElementInputType(element, false),
                        voiceTriggerType = message.voiceMessageTriggerType
                    ),
                    imageType = resolveElementImageType(element),
                    interactionType = ""
                )
            }
            // Only the path with a local message announces the move to newId.
            dotsContext.notifyUserMessageIdMigrated(newId = data.newId)
            return
        }

        // Without a local message, only a recorded SendInteractMessage for newId produces an
        // event; any other request type, or none, ends here.
        val pendingRequest = dotsContext.messageRecorder.getOutgoingRequest(data.newId) as? DotsStreamRequest.SendInteractMessage
            ?: return
        // Element fields are unknown here, so index and inputType are null and the type, content
        // and image strings are empty.
        dotsContext.onInputSendSuccess(
            InputElementTrackInfo(
                messageId = data.newId,
                index = null,
                questionMessageType = "",
                questionMessageContent = "",
                inputType = null
            ),
            imageType = "",
            interactionType = pendingRequest.extra["action"]?.toString().orEmpty()
        )
    }

    /**
     * Image search is checked first. An image input with imageSource "" maps to "others", and any
     * other element type also maps to "others".
     */
    private fun resolveElementImageType(element: DotsInputElement): String {
        return when (element) {
            is DotsImageSearchInputElement -> "image_search"
            is DotsImageInputElement -> element.imageSource.takeIf { it.isNotEmpty() } ?: "others"
            else -> "others"
        }
    }
}
