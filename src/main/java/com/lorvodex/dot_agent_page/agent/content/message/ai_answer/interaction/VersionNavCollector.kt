package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import com.lorvodex.dots.message.DotsAIAnswerVersionInfo
import kotlinx.coroutines.flow.FlowCollector

internal class VersionNavCollector(
    private val page: NordaDorInteractionElementPage
) : FlowCollector<Pair<DotsAIAnswerVersionInfo?, Boolean>> {
    override suspend fun emit(value: Pair<DotsAIAnswerVersionInfo?, Boolean>) = updateVersionNav(value)

    private suspend fun updateVersionNav(
        pair: Pair<DotsAIAnswerVersionInfo?, Boolean>
    ) {
        val versionInfo = pair.first
        val renderPhase = pair.second
        // With shown info, hasNext false and a true flag, regenerate shows and the next button is hidden;
        // with hasNext true, regenerate stays hidden.
        if (versionInfo != null && versionInfo.shouldShow) {
            // On the latest version, regenerate replaces the "next" button
            val shouldShowRegenerate = !versionInfo.hasNext && renderPhase
            NordaDorInteractionElementPage.interactionBarOf(page).setPrevVersionState(true, versionInfo.hasPrev)
            NordaDorInteractionElementPage.interactionBarOf(page).setNextVersionState(!shouldShowRegenerate, versionInfo.hasNext)
            NordaDorInteractionElementPage.interactionBarOf(page).setRegenerateVisible(shouldShowRegenerate)
            return
        }
        // Without shown version info, both calls get false and regenerate visibility follows the
        // flag alone.
        NordaDorInteractionElementPage.interactionBarOf(page).setPrevVersionState(false, false)
        NordaDorInteractionElementPage.interactionBarOf(page).setNextVersionState(false, false)
        NordaDorInteractionElementPage.interactionBarOf(page).setRegenerateVisible(renderPhase)
    }
}
