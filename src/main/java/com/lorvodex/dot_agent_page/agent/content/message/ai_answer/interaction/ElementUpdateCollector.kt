/*
 * Writes each emitted interaction element into the view model's state holders, recomputing
 * feedback, dislike, version and button visibility from it. A null element clears the
 * element-derived values.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import com.lorvodex.dots.element.output.engagebar.DotsInteractionElement
import com.lorvodex.dots.manager.getAiAnswerVersionManager
import com.lorvodex.dots.message.DotsDislikeState

import kotlinx.coroutines.flow.FlowCollector

@JvmInline
internal value class ElementUpdateCollector(private val model: DotsInteractionViewModel) : FlowCollector<DotsInteractionElement?> {
    override suspend fun emit(value: DotsInteractionElement?) = updateFromElement(value)

    private suspend fun updateFromElement(element: DotsInteractionElement?) {
        // Feedback shows only when an element exists and the host scene's isCollectDetail() is not
        // true; a null scene counts as not true.
        model.feedbackVisibleOf.value = element != null && model.hostSceneOf?.isCollectDetail() != true
        model.dislikeStateOf.value = element?.interactionState?.dislikeState ?: DotsDislikeState.NONE
        // Version info is fetched by the message's roundId only when an element is present.
        model.versionInfoOf.value = if (element != null) {
            model.chatContextOf.getAiAnswerVersionManager().getVersionInfo(model.messageInfoOf.roundId)
        } else {
            null
        }

        model.copyVisibleOf.value = model.checkCopyAvailable(element)
        model.dislikeVisibleOf.value = model.checkDislikeAvailable(element)
        model.regenerateVisibleOf.value = model.computeRegenerateVisible(element)
        model.shareVisibleOf.value = model.checkShareAvailable(element)
        model.collectVisibleOf.value = model.checkCollectAvailable(element)
        // Collected flag and id are reset on every emission, whatever the element.
        model.collectedOf.value = false
        model.collectIdOf.value = ""
    }
}
