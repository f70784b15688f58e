/*
 * Reports selection toggles on message bubbles to tracking. Each call finds the message's round,
 * then picks the delete-select event or the switch-status event from the operation current at that
 * moment. A missing round, track info or round value drops the event silently.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import com.lorvodex.dots.manager.getTrackHelper
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.share.DotsSelectionMode
import com.lorvodex.dots.share.DotsSelectionOperation
import com.lorvodex.dots.track.DotsDeleteSelectStatus
import com.lorvodex.dots.track.DotsSwitchStatus

/** 选择模式的气泡覆盖层 tracker (delete + non-delete) */
private class SelectionOverlayTracker(
    private val mode: DotsSelectionMode,
    private val element: NordaDorContentMsgListElement
) : (DotsMessage, String, Boolean) -> Unit {
    override fun invoke(message: DotsMessage, roundId: String, sel: Boolean) {
        val round = mode.findRoundByMessageId(message.id)
        // The operation is read on each call, so toggles made after the operation changes are
        // reported under the new branch.
        val op = mode.operationFlow.value
        if (op == DotsSelectionOperation.DELETE) {
            if (round == null) return
            val info = element.trackInfoOf(message, round) ?: return
            // bubbleType is null for messages that are not DotsAIMessage; sel=true maps to
            // SELECTED and false to NOT_SELECTED.
            element.chatContext.getTrackHelper().trackDeleteSelect(
                info,
                (message as? DotsAIMessage)?.bubbleType,
                if (sel) DotsDeleteSelectStatus.SELECTED else DotsDeleteSelectStatus.NOT_SELECTED
            )
        } else {
            if (round == null) return
            val value =
                element.computeRoundValue(message, round) ?: return
            val info = element.trackInfoOf(message, round) ?: return
            element.chatContext.getTrackHelper().trackSwitchStatus(
                info,
                (message as? DotsAIMessage)?.bubbleType,
                value,
                if (sel) DotsSwitchStatus.SELECTED else DotsSwitchStatus.UNSELECTED
            )
        }
    }
}
