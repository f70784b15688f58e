/*
 * Holds AI-side message state that is recomputed as streamed elements arrive: a short or long
 * bubble classification and an adaptive-thinking long-upgrade flag, both first computed in init
 * from the initial elements. Both only move one way: once bubbleType is LONG or the upgrade flag
 * is set, later update calls leave them unchanged. The upgrade can only be granted while the
 * runtime status is PROCESSING, so changing the status first stops any later upgrade.
 * isStreamFinished combines the finalized flag, the shown versus received element counts and each
 * element's animation phase.
 */
package com.lorvodex.dots.message

import com.lorvodex.chat_agent.animation.ChatAgentAnimationPhase
import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.data.thinking.DotsAdaptiveThinkingLengthPolicy
import com.lorvodex.dots.data.thinking.DotsAdaptiveThinkingRuntimeStatus
import com.lorvodex.dots.data.thinking.DotsAdaptiveThinkingSkipPolicy
import com.lorvodex.dots.element.output.DotsAdaptiveThinkingStepElement
import com.lorvodex.dots.element.output.DotsSparkElement
import com.lorvodex.dots.element.output.engagebar.DotsInteractionElement
import com.lorvodex.dots.element.output.markdown.DotsMarkdownElement
import com.lorvodex.dots.entities.content.DotsMessageParams
import com.lorvodex.dots.track.DotsAuthenticToolTrackInfo
import com.lorvodex.dots.track.DotsBubbleType

/**
 * A [DotsMessage] from the AI side. Carries the streaming flag, bubble-type
 * classification, and the adaptive-thinking runtime state.
 */
open class DotsAIMessage(
    id: String,
    replyTo: String,
    messageType: String,
    initialElements: List<ChatAgentElement> = emptyList(),
    timestamp: String = "",
    isStream: Boolean,
    val messageParams: DotsMessageParams? = null,
    isAsyncMsg: Boolean = false,
) : DotsMessage(id, initialElements, messageType, timestamp) {

    // Id of the message this one replies to.
    val replyTo: String = replyTo

    val isStream: Boolean = isStream
    val isAsyncMsg: Boolean = isAsyncMsg

    var displayLabel: String = ""

    var authenticToolTrackInfo: DotsAuthenticToolTrackInfo = DotsAuthenticToolTrackInfo.empty

    var showError: Boolean = false

    var unreportedScene: String? = null

    // Adaptive-thinking fields.
    var adaptiveThinkingRuntimeStatus: DotsAdaptiveThinkingRuntimeStatus =
        DotsAdaptiveThinkingRuntimeStatus.PROCESSING
        private set
    var adaptiveThinkingLongUpgraded: Boolean = false
        private set

    /**
     * isStreamFinished returns false until this is set true.
     */
    var finalized: Boolean = false

    var bubbleType: DotsBubbleType = DotsBubbleType.SHORT
        private set

    /**
     * Kept after the fields it reads, since Kotlin runs property initializers and init blocks in
     * textual order; placed earlier, it would read the status and bubble type before they are
     * assigned.
     */
    init {
        updateBubbleType()
        updateAdaptiveThinkingLongUpgrade()
    }

    /**
     * Only the status changes here; the upgrade check is not re-run.
     */
    fun updateAdaptiveThinkingRuntimeStatus(status: DotsAdaptiveThinkingRuntimeStatus) {
        adaptiveThinkingRuntimeStatus = status
    }

    fun hasActivatedAdaptiveThinkingChain(): Boolean {
        return DotsAdaptiveThinkingLengthPolicy.isThinkingChainActivated(fullElements)
    }

    fun hasAdaptiveThinkingSteps(): Boolean {
        return fullElements.any { it is DotsAdaptiveThinkingStepElement }
    }

    /**
     * The skip decision uses both the upgrade flag and the current status.
     */
    fun canSkipAdaptiveThinking(): Boolean {
        return DotsAdaptiveThinkingSkipPolicy.canSkip(
            adaptiveThinkingLongUpgraded,
            adaptiveThinkingRuntimeStatus,
        )
    }

    /**
     * Returns true only on the call that sets the flag. The checks run in order: chain active,
     * still PROCESSING, not yet upgraded, and the length policy asks for long. Any failed check
     * returns false and changes nothing, so every call after an upgrade returns false.
     */
    fun updateAdaptiveThinkingLongUpgrade(): Boolean {
        if (!hasActivatedAdaptiveThinkingChain()) return false
        if (adaptiveThinkingRuntimeStatus != DotsAdaptiveThinkingRuntimeStatus.PROCESSING) return false
        if (adaptiveThinkingLongUpgraded) return false
        if (!DotsAdaptiveThinkingLengthPolicy.shouldUpgradeToLong(fullElements)) return false
        adaptiveThinkingLongUpgraded = true
        return true
    }

    fun updateBubbleType() {
        // LONG is sticky: a bubble never drops back to SHORT, even if later elements would
        // classify as short.
        if (bubbleType == DotsBubbleType.LONG) return
        bubbleType = computeBubbleType(fullElements)
    }

    /** True when the message is finalized, every received element is shown, and nothing is still animating. */
    fun isStreamFinished(): Boolean {
        if (!finalized) return false
        // A shorter elements list means some received elements are not displayed yet.
        if (elements.size < fullElements.size) return false
        // An empty fullElements passes this check, so a finalized message with no elements counts
        // as finished.
        return fullElements.all { it.animationPhase == ChatAgentAnimationPhase.IDLE }
    }

    companion object {
        const val REPLY_1_DISPLAY_LABEL = "回复1"

        /** Classifies the output as a short or long bubble from its text and spark cards. */
        fun computeBubbleType(elements: List<ChatAgentElement>): DotsBubbleType {
            // Interaction elements are ignored, so markdown plus an engage bar still counts as one
            // output. Zero outputs or several outputs give LONG.
            val output = elements.filter { it !is DotsInteractionElement }
            if (output.size != 1) return DotsBubbleType.LONG

            val element = output[0]
            return when (element) {
                is DotsMarkdownElement -> {
                    if (isTextOverflowingShortBubble(element.parsedText)) {
                        DotsBubbleType.LONG
                    } else {
                        DotsBubbleType.SHORT
                    }
                }
                is DotsSparkElement -> {
                    // Only this template is measured by its text. A missing text, or one that
                    // throws when read as a string, becomes empty, which stays SHORT. Any other
                    // spark template is LONG.
                    if (element.templateName == "dots_followup_open") {
                        val text = element.data?.get("text")?.let { json ->
                            runCatching { json.asString }.getOrNull()
                        }.orEmpty()
                        if (isTextOverflowingShortBubble(text)) {
                            DotsBubbleType.LONG
                        } else {
                            DotsBubbleType.SHORT
                        }
                    } else {
                        DotsBubbleType.LONG
                    }
                }
                else -> DotsBubbleType.LONG
            }
        }

        private fun isTextOverflowingShortBubble(text: CharSequence): Boolean {
            // Empty text never overflows. Otherwise a true result from canRender is taken as
            // overflowing and gives LONG.
            if (text.isEmpty()) return false
            return DotsModuleCenter.instance.renderModule.canRender(text)
        }
    }
}
