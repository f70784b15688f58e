/*
 * Describes a message's interaction bar: which function IDs it may offer and the dislike and
 * collect state it shows. The constructor flags seed a mutable interactionState, and isSameContent
 * checks both the flags and that state, so a change to the state alone marks the element as
 * changed.
 */
package com.lorvodex.dots.element.output.engagebar

import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.element.DotsElement
import com.lorvodex.dots.message.DotsDislikeState
import com.lorvodex.dots.message.DotsInteractionState

data class DotsInteractionElement(
    val businessType: String = "",
    val disliked: Boolean = false,
    val engageBarFunctions: List<String>? = null,
    val collected: Boolean = false,
    val displayConfig: DotsInteractionDisplayConfig? = null
): DotsElement() {
    /**
     * This is declared outside the constructor, so data-class equality and copy() ignore it, and
     * the flags only set its starting value.
     */
    var interactionState: DotsInteractionState = DotsInteractionState().apply {
        if (disliked) dislikeState = DotsDislikeState.HIGHLIGHTED
        this.collected = collected
    }

    /**
     * Whether a given function ID is allowed by this interaction element.
     * If `engageBarFunctions` is null, all known functions are allowed.
     */
    fun isFunctionAllowed(functionId: String): Boolean {
        val list = engageBarFunctions ?: return true
        return functionId in list
    }

    override fun name(): String {
        return "interaction"
    }

    override fun isSameContent(element: ChatAgentElement): Boolean {
        if (element !is DotsInteractionElement) {
            return false
        }
        // Two elements built from equal flags still differ once either one's state has been
        // changed.
        return this == element &&
            interactionState.dislikeState == element.interactionState.dislikeState &&
            interactionState.collected == element.interactionState.collected
    }
}
