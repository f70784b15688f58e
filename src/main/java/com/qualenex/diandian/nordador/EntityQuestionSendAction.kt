/*
 * Sends an entity question to the activity's chat agent context as a series of stream requests,
 * then reports success. Anchor info and the last-reply-to id are each sent only when their string
 * is not empty, and both go ahead of the text message.
 */
package com.qualenex.diandian.nordador

import com.lorvodex.dots.data.request.DotsStreamRequest
import com.lorvodex.dots.entities.history.DotsAnchorRequestExtra
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessageInputType
import com.lorvodex.robust.PatchProxy

internal class EntityQuestionSendAction(
    private val anchorId: String,
    private val activity: NordaDorPageActivity,
    private val anchorType: String,
    private val anchorExtra: DotsAnchorRequestExtra,
    private val lastReplyTo: String,
    private val text: String,
    private val inputType: DotsMessageInputType,
    private val asrSessionId: String,
    private val onResult: (Boolean) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (PatchProxy.proxyVoid0Para(this, EntityQuestionSendAction::class.java, 89692)) return
        // An empty anchorType falls back to "aio_entity_page". For example, anchorId "a1" with
        // anchorType "" attaches anchor type "aio_entity_page".
        if (anchorId.isNotEmpty()) {
            activity.getChatAgentContext().send(
                DotsStreamRequest.AttachAnchorInfo(
                    anchorType.ifEmpty { "aio_entity_page" },
                    anchorId,
                    anchorExtra,
                )
            )
        }
        if (lastReplyTo.isNotEmpty()) {
            activity.getChatAgentContext().send(DotsStreamRequest.AttachLastReplyTo(lastReplyTo))
        }
        activity.getChatAgentContext().send(
            DotsStreamRequest.SendMessage(
                DotsInputMessage.DotsInputMessageFactory.createTextMessage(
                    text,
                    inputType,
                    asrSessionId,
                )
            )
        )
        // The value is always true once the send calls return. It is not taken from the result of
        // any send call.
        onResult(true)
    }
}
