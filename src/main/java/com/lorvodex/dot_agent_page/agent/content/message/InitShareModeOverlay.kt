/*
 * Turns a share-selection toggle into a switch-status tracking event. Each call maps checked to
 * SELECTED or UNSELECTED, finds the message's conversation round in the share mode, then asks the
 * list element for a position and for track info. If any of these three lookups gives null, the
 * method returns early and nothing is tracked.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import com.lorvodex.dots.manager.getTrackHelper
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.share.DotsShareMode
import com.lorvodex.dots.track.DotsSwitchStatus

class InitShareModeOverlay(
    private val mode: DotsShareMode,
    private val element: NordaDorContentMsgListElement
) : (DotsMessage, String, Boolean) -> Unit {

    override fun invoke(message: DotsMessage, elementType: String, checked: Boolean) {
        trackShareSelection(message, elementType, checked)
    }

    private fun trackShareSelection(message: DotsMessage, elementType: String, checked: Boolean) {
        val status = if (checked) DotsSwitchStatus.SELECTED else DotsSwitchStatus.UNSELECTED
        val conversationRound = mode.findRoundByMessageId(message.id) ?: return
        val onTrackHiddenIndex = element.computeRoundValue(message, conversationRound) ?: return
        val trackInfo = element.trackInfoOf(message, conversationRound) ?: return
        // Only AI messages supply a bubble type; every other message kind sends null.
        element.chatContext.getTrackHelper().trackSwitchStatus(
            info = trackInfo,
            bubbleType = (message as? DotsAIMessage)?.bubbleType,
            position = onTrackHiddenIndex,
            status = status
        )
    }
}
