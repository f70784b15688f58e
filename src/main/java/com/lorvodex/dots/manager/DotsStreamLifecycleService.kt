/*
 * Declares stream lifecycle callbacks with empty default bodies, so a consumer service overrides
 * only the events it follows within one round. These run from a new attempt, through thinking and
 * answer events, to the end of answer printing. Attach and detach forward to the
 * ChatAgentConsumerService defaults.
 */
package com.lorvodex.dots.manager

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.service.ChatAgentConsumerService
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.track.DotsAnswerEndStatus
import com.lorvodex.dots.track.DotsAuthenticToolType
import com.lorvodex.dots.track.DotsThinkingEndType
import com.lorvodex.robust.PatchProxy

interface DotsStreamLifecycleService: ChatAgentConsumerService {
    override fun onAttach(context: ChatAgentContext) {
        // In these interface defaults the receiver is passed as the first argument, and null fills
        // the position that the class methods give to this.
        if (PatchProxy.proxyVoid2Para(this, context, null,
                DotsStreamLifecycleService::class.java, 77364)) {
            return
        }
        super.onAttach(context)
    }

    override fun onDetach() {
        if (PatchProxy.proxyVoid1Para(this, null,
                DotsStreamLifecycleService::class.java, 77366)) {
            return
        }
        super.onDetach()
    }

    fun onNewAttempt(roundId: String) {
        if (PatchProxy.proxyVoid2Para(this, roundId, null, DotsStreamLifecycleService::class.java, 77357)) {
            return
        }
    }

    fun onAdaptiveFrameCommitted(message: DotsAIMessage){
        if (PatchProxy.proxyVoid2Para(this, message, null, DotsStreamLifecycleService::class.java, 77358)) {
            return
        }
    }

    fun onAdaptiveThinkingSkipped(thinkingMessageId: String) {
        if (PatchProxy.proxyVoid2Para(this, thinkingMessageId, null, DotsStreamLifecycleService::class.java, 77361)) {
            return
        }
    }

    /**
     * Several thinking ids can belong to one answer; the default body ignores the list, whether it
     * is empty or not.
     */
    fun onAnswerThinkingTypeResolved(answerMessageId: String, thinkingMessageIds: List<String>) {
        if (PatchProxy.proxyVoid3Para(this, answerMessageId, thinkingMessageIds, null, DotsStreamLifecycleService::class.java, 77360)) {
            return
        }
    }

    fun onAuthenticToolObserved(roundId: String, type: DotsAuthenticToolType) {
        if (PatchProxy.proxyVoid3Para(this, roundId, type, null, DotsStreamLifecycleService::class.java, 77355)) {
            return
        }
    }

    /**
     * Callers that omit thinkingEndType get NORMAL, and overriding implementations inherit this
     * default because Kotlin does not let an override redeclare it.
     */
    fun onThinkingFinalize(aiMsgId: String, thinkingEndType: DotsThinkingEndType = DotsThinkingEndType.NORMAL) {
        if (PatchProxy.proxyVoid3Para(this, aiMsgId, thinkingEndType, null, DotsStreamLifecycleService::class.java, 77363)) {
            return
        }
    }

    /**
     * flag defaults to false for callers that omit it; as with onThinkingFinalize, overrides keep
     * this default.
     */
    fun onAnswerPrintEnd(answerMessageId: String, endStatus: DotsAnswerEndStatus, flag: Boolean = false) {
        if (PatchProxy.proxyVoid4Para(this, answerMessageId, endStatus, flag, null, DotsStreamLifecycleService::class.java, 77362)) {
            return
        }
    }
}
