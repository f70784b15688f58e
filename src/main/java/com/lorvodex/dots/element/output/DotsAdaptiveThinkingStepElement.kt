/*
 * Holds one adaptive-thinking step (model thinking or a tool call), with its display text, sources
 * and search stats, as an element a later step can replace.
 */
package com.lorvodex.dots.element.output

import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.element.DotsElement

data class DotsAdaptiveThinkingStepElement(
    val stepId: String,
    val partKind: String,
    val phase: String,
    val roundId: String = "",
    val title: String,
    val carouselTitleList: List<String> = emptyList(),
    val snippet: String = "",
    val description: String = "",
    val emoji: String = "",
    val lottie: String = "",
    val visible: Boolean = true,
    val sources: List<DotsAdaptiveThinkingSource> = emptyList(),
    val searchStats: DotsAdaptiveThinkingSearchStats? = null,
    val content: String = "",
    val action: String = "",
    val response: String = "",
    val suffix: DotsThinkingSuffix? = null,
) : DotsElement() {

    /**
     * Always true, so whether this step is swapped out depends only on shouldBeReplacedBy.
     */
    override val supportReplacing: Boolean
        get() = true

    /**
     * Data-class equality covers only constructor properties, so isFinalized is compared
     * separately; a step that only becomes finalized still counts as changed.
     */
    override fun isSameContent(other: ChatAgentElement): Boolean =
        other is DotsAdaptiveThinkingStepElement && this == other && isFinalized == other.isFinalized

    // Steps with the same id replace each other
    override fun shouldBeReplacedBy(new: ChatAgentElement): Boolean =
        new is DotsAdaptiveThinkingStepElement && new.stepId == stepId

    override fun name(): String = "dots_adaptive_thinking_step"

    /**
     * The constructor does not check partKind or phase against these values.
     */
    companion object {
        const val PART_KIND_MODEL_THINKING = "model_thinking"
        const val PART_KIND_TOOL_CALL = "tool_call"
        const val PHASE_STARTED = "started"
        const val PHASE_COMPLETED = "completed"
    }

}
