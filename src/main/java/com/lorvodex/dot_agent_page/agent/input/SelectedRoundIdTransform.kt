/*
 * Stateless transform that maps a conversation round to its roundId.
 */
package com.lorvodex.dot_agent_page.agent.input

import com.lorvodex.dots.share.DotsConversationRound

object SelectedRoundIdTransform : (DotsConversationRound) -> CharSequence {
    override fun invoke(round: DotsConversationRound): CharSequence {
        return round.roundId
    }
}
