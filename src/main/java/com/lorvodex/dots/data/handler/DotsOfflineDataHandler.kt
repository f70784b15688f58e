/*
 * Turns an offline history response into messages, registers them with the answer-version manager
 * and the message recorder, and then writes them to the message manager. The write is immediate
 * and anchored at the top on the first message. After that the handler marks that more history can
 * be loaded. When the request is not the first one and the tracking config flag is on, the handler
 * also reports send success for each element of the first user input message. `dotsContext` is
 * only set in `onBind`, so `onBind` must run before `handleData`.
 */
package com.lorvodex.dots.data.handler

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.handler.ChatAgentDataHandler
import com.lorvodex.chat_agent.message.MessageWriteMode
import com.lorvodex.dots.DotsConfigCenter
import com.lorvodex.dots.component.track.InputElementTrackInfo
import com.lorvodex.dots.data.convertor.DotsDataProcessor
import com.lorvodex.dots.data.model.DotsOfflineResultData
import com.lorvodex.dots.element.input.DotsImageInputElement
import com.lorvodex.dots.element.input.DotsImageSearchInputElement
import com.lorvodex.dots.element.input.DotsInputElement
import com.lorvodex.dots.manager.trackHelper
import com.lorvodex.dots.manager.aiAnswerVersionManager
import com.lorvodex.dots.manager.messageRecorder
import com.lorvodex.dots.manager.setHasMore
import com.lorvodex.dots.manager.DotsMessageUpdateTag
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.toInheritedInputType
import com.lorvodex.dots.util.dotsLogger

class DotsOfflineDataHandler : ChatAgentDataHandler<DotsOfflineResultData>() {


    /**
     * Assigned only by `onBind`; reading it earlier throws `UninitializedPropertyAccessException`.
     */
    private lateinit var dotsContext: ChatAgentContext

    companion object {
        private const val TAG = "DotsOfflineDataHandler"
    }

    override suspend fun handleData(data: DotsOfflineResultData, isFirstRequest: Boolean) {
        val messages = DotsDataProcessor.toMessageList(data.historyResponse.messages)
        dotsContext.aiAnswerVersionManager.recordHistoryVersions(messages)
        dotsContext.messageRecorder.recordHistoryMessages(messages)
        // This is null when the history list is empty, so the anchor tag then carries a null
        // message id.
        val messageId = messages.firstOrNull()?.id
        // 历史消息立即写入，并以第一条消息为锚点定位到顶部。
        dotsContext.messageManager.addMessages(
            messages,
            MessageWriteMode.Immediately,
            tag = DotsMessageUpdateTag.AnchorMessage(
                msgId = messageId,
                position = DotsMessageUpdateTag.AnchorMessage.Position.TOP,
                isAnimate = false,
            )
        )
        // Runs on every call, even when the history response held no messages.
        dotsContext.setHasMore(true, false)

        // 上报历史中第一条用户输入消息的发送成功
        if (!isFirstRequest && DotsConfigCenter.isTrackFixEnabled()) {
            // Only the earliest `DotsInputMessage` in list order is reported; any later user
            // inputs in the same history are not tracked.
            val userInputMessage = messages.filterIsInstance<DotsInputMessage>().firstOrNull()
            if (userInputMessage != null) {
                reportOfflineInputMessageSendSuccess(userInputMessage, data.source)
            }
        }
    }

    /**
     * offline input 发送成功上报
     */
    private fun reportOfflineInputMessageSendSuccess(
        message: DotsInputMessage,
        source: String?,
    ) {
        // Tracking errors are caught and logged here, so they never propagate into `handleData`.
        // Because `runCatching` is inline, the early `return` on empty input leaves this whole
        // function without reaching `onFailure`.
        runCatching {
            val entities = message.inputElements
            if (entities.isEmpty()) return
            val inputType = source.toInheritedInputType()
            // Each element is reported with its own position inside the message, so a message with
            // three elements yields three events with indexes 0, 1 and 2.
            entities.forEachIndexed { position, element ->
                dotsContext.trackHelper.trackInputMessageSendSuccess(
                    InputElementTrackInfo(
                        messageId = message.id,
                        index = position,
                        questionMessageType = element.params.type.orEmpty(),
                        questionMessageContent = element.params.info?.toString().orEmpty(),
                        inputType = inputType,
                    ),
                    resolveElementImageType(element),
                )
            }
        }.onFailure { throwable ->
            dotsLogger.e(TAG, "trackInputMessageSendSuccess(offline) failed: $throwable")
        }
    }

    /**
     * A plain image element with an empty `imageSource` reports "others", the same value used for
     * every non-image element.
     */
    private fun resolveElementImageType(element: DotsInputElement): String = when (element) {
        is DotsImageSearchInputElement -> "image_search"
        is DotsImageInputElement -> element.imageSource.ifEmpty { "others" }
        else -> "others"
    }

    override fun onBind(dotsContext: ChatAgentContext) {
        this.dotsContext = dotsContext
    }
}
