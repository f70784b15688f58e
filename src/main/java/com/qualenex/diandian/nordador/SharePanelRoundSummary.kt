/*
 * Builds a one-line summary of a round's shareable messages. User messages come first, then AI
 * messages. Only those whose checkbox state resolves to SELECTABLE are kept, and each is labelled
 * through SharePanelMessageLabel.
 */
package com.qualenex.diandian.nordador

import com.lorvodex.dot_agent_page.share.SelectionCheckboxState
import com.lorvodex.dot_agent_page.share.resolveCheckboxState
import com.lorvodex.dots.share.DotsConversationRound
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

/**
 * 分享面板中，单轮可分享的消息标签列表（多个消息用 ", " 分隔）。
 */
object SharePanelRoundSummary : Lambda<CharSequence>(1), Function1<DotsConversationRound, CharSequence> {
    override fun invoke(round: DotsConversationRound): CharSequence = PatchProxy.proxy1Para(round, this, SharePanelRoundSummary::class.java, 89865).let { result ->
        if (result.isSupported) {
            return result.result as CharSequence
        }
        val userMessages = round.userMessages
        val aiMessages = round.aiMessages
        // Concatenation fixes the order: every user message precedes every AI message, regardless
        // of when each was sent.
        val messagesSequence = (userMessages + aiMessages).asSequence()
        return messagesSequence.filter {
            // A round with no selectable messages yields empty text. With two selectable messages
            // labelled A and B, the result is "A, B".
            resolveCheckboxState(it) == SelectionCheckboxState.SELECTABLE
        }.joinToString(separator = ", ", transform = SharePanelMessageLabel)
    }
}
