/*
 * Sends a GSB card's reveal request down one of three routes, chosen by the card's scene: an
 * interact message for AIM, an injected realtime requester for AIO_REALTIME, or a request parsed
 * from the card's deeplink for AIO_OFFLINE. The host attaches the realtime requester and the
 * offline decorator as callbacks, and onDetach clears both and resets the shared post-answer
 * coordinator. Every route except an AIO_OFFLINE request whose deeplink fails to parse looks up
 * the card's round replyTo, first through the coordinator's mapping and then in the local message
 * snapshot. requestGsbReply returns true once a request is handed off and false when a route
 * rejects it.
 */
package com.lorvodex.dots.manager

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.service.ChatAgentConsumerService
import com.lorvodex.dots.coordinator.DotsPostAnswerContentCoordinator
import com.lorvodex.dots.data.request.DotsLoadOfflineRequest
import com.lorvodex.dots.entities.gsb.DotsGsbCardData
import com.lorvodex.dots.entities.gsb.GsbReplyRequestScene
import com.lorvodex.dots.gsb.DotsOfflineGsbDeeplink
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.util.dotsLogger

class DotsGsbService : ChatAgentConsumerService {

    private companion object {
        const val TAG = "DotsGsbService"
    }

    /**
     * Public so the context extension can expose it. findGsbCardReplyTo reads its round mappings,
     * and onDetach resets it.
     */
    val postAnswerContentCoordinator = DotsPostAnswerContentCoordinator()
    /**
     * Receives the message id to resend and the checkpoint id, and reports whether it accepted.
     * While this is null, realtime requests return false.
     */
    private var realtimeGsbReplyRequester: ((String, String) -> Boolean)? = null
    /**
     * Receives the parsed offline request and the card's replyTo, which is an empty string when
     * unknown, and returns the request to send. While this is null, the parsed request is sent
     * unchanged.
     */
    private var offlineGsbRequestDecorator: ((DotsLoadOfflineRequest, String) -> DotsLoadOfflineRequest)? = null

    override fun onAttach(context: ChatAgentContext) {
        super.onAttach(context)
    }

    override fun onDetach() {
        // After detach, realtime requests return false and offline requests go out undecorated
        // until the callbacks are attached again.
        postAnswerContentCoordinator.reset()
        realtimeGsbReplyRequester = null
        offlineGsbRequestDecorator = null
    }

    fun attachOfflineGsbRequestDecorator(
        decorator: (DotsLoadOfflineRequest, String) -> DotsLoadOfflineRequest
    ) {
        offlineGsbRequestDecorator = decorator
        dotsLogger.i("AioOfflineGsbChain", "[GsbService] offline request decorator attached")
    }

    fun attachRealtimeGsbReplyRequester(requester: (String, String) -> Boolean) {
        realtimeGsbReplyRequester = requester
        dotsLogger.i("AioRealtimeGsbChain", "[GsbService] realtime requester attached")
    }

    fun requestGsbReply(
        context: ChatAgentContext,
        cardMessageId: String,
        cardData: DotsGsbCardData,
    ): Boolean {
        val scene = GsbReplyRequestScene.from(cardData)
        val sessionId = context.sessionId
        dotsLogger.i(
            "AioRealtimeGsbChain",
            "[GsbService] requestGsbReply enter, scene=$scene, cardMessageId=$cardMessageId, targetMsgId=${cardData.targetMsgId}, checkpointId=${cardData.checkpointId}, requesterAttached=${realtimeGsbReplyRequester != null}, sessionId=$sessionId",
        )
        return when (scene) {
            GsbReplyRequestScene.AIM -> {
                val inferredReplyTo = findGsbCardReplyTo(context, cardMessageId)
                // Without a replyTo, the interact message has no round to point at, so the AIM
                // route reports failure.
                if (inferredReplyTo == null) {
                     return false
                }
                // The message carries the card's own id, uses the inferred round as replyTo, and
                // is tagged as a gsb_reveal for the card's candidate group.
                context.sendInteractMessage(
                    msgId = cardMessageId,
                    replyTo = inferredReplyTo,
                    extra = mapOf(
                        "action" to "gsb_reveal",
                        "candidate_group_id" to cardData.candidateGroupId
                    ),
                )
                true
            }

            GsbReplyRequestScene.AIO_REALTIME -> {
                // Checked before the lookup because targetMsgId is the fallback resend id below.
                if (cardData.targetMsgId.isEmpty()) {
                    dotsLogger.w(
                        "AioRealtimeGsbChain",
                        "[GsbService] realtime request rejected: empty targetMsgId, cardMessageId=$cardMessageId",
                    )
                    return false
                }
                // Prefers the card's round replyTo. For example, a card with no mapping and an
                // empty stored replyTo falls back to targetMsgId.
                val resendGsbMsgId = findGsbCardReplyTo(context, cardMessageId) ?: cardData.targetMsgId
                // Both a missing requester and a false result yield accepted=false.
                var accepted = realtimeGsbReplyRequester?.invoke(
                    resendGsbMsgId,
                    cardData.checkpointId
                ) == true
                dotsLogger.i(
                    "AioRealtimeGsbChain",
                    "[GsbService] realtime requester returned, accepted=$accepted, resendGsbMsgId=$resendGsbMsgId, targetMsgId=${cardData.targetMsgId}",
                )
                accepted
            }

            GsbReplyRequestScene.AIO_OFFLINE -> {
                val request = DotsOfflineGsbDeeplink.parseDeeplink(cardData.gsbDeeplink)
                if (request == null) {
                    dotsLogger.w(
                        "AioOfflineGsbChain",
                        "[GsbService] offline reveal rejected: deeplink parse failed, cardMessageId=$cardMessageId, deeplink=${cardData.gsbDeeplink}",
                    )
                    return false
                }
                // When no round is found, the decorator still runs, with an empty replyTo.
                val cardReplyTo = findGsbCardReplyTo(context, cardMessageId).orEmpty()
                val routedRequest = offlineGsbRequestDecorator?.invoke(
                    request,
                    cardReplyTo
                ) ?: request
                // The decorated flag compares references, so a decorator that returns the same
                // instance logs false.
                dotsLogger.i(
                    "AioOfflineGsbChain",
                    "[GsbService] offline detail dispatch, cardMessageId=$cardMessageId, cardReplyTo=$cardReplyTo, decorated=${routedRequest !== request}, answerId=${routedRequest.answerId}, source=${routedRequest.source}, query=${routedRequest.query}, searchId=${routedRequest.pageSearchId}, version=${routedRequest.version}, resultVersion=${routedRequest.resultVersion}, anchorId=${routedRequest.anchorId}, useFusionAnchor=${routedRequest.useFusionAnchor}",
                )
                context.send(routedRequest)
                true
            }
        }
    }

    /**
     * 按 GSB 卡片 messageID 反查卡片所属轮次（replyTo）。
     *
     * 先查 [DotsPostAnswerContentCoordinator] 中已有的映射；
     * 未命中时从本地消息中取该卡片的 replyTo，仍取不到则返回 null。
     */
    private fun findGsbCardReplyTo(context: ChatAgentContext, cardMessageId: String): String? {
        // The coordinator mapping takes priority over the replyTo stored on the message.
        val byMapping = postAnswerContentCoordinator.findRoundReplyTo(cardMessageId)
        if (byMapping != null) return byMapping
        // A missing message, or one that is not a DotsAIMessage, gives null here; an empty replyTo
        // is also treated as absent.
        val card = context.messageManager.getSnapshot().findById(cardMessageId) as? DotsAIMessage?
        return card?.replyTo?.takeIf { it.isNotEmpty() }
    }
}
