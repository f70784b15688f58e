/*
 * Drives the page's fatigue reminder. It resumes the shared timer if it was active. It then maps
 * message events, data status, selection mode and duration updates to bare Unit signals and merges
 * them into one stream for the timer's collectReminder. A condition object decides whether a
 * reminder may be shown, and an action object shows it.
 */
package com.qualenex.diandian.nordador

import androidx.drawerlayout.widget.DrawerLayout

import com.lorvodex.dot_agent_page.manager.DotsFatigueUsage

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.merge

internal suspend fun collectFatigueReminder(activity: NordaDorPageActivity, layout: DrawerLayout) {
    val manager = DotsFatigueUsage
    manager.resumeTimerIfActive()

    val messageManager = activity.getChatAgentContext().messageManager
    val timer = manager.timer
    val messageFlow: Flow<Unit> = FatigueReminderEventFlow(messageManager.messageEvents)

    val statusFlow: Flow<Unit> = FatigueReminderStatusFlow(
        activity.agentEnvironment.statusManager.dataStatus
    )

    val pageStateFlow: Flow<Unit> = FatigueBoolFlow(
        activity.agentEnvironment.selectionMode.selectionActiveFlow
    )
    // Only the arrival of a new duration matters here; the Long value is thrown away by the
    // wrapper.
    val refreshFlow: Flow<Unit> =
        FatigueLongFlow(activity.durationFlow)

    // Any change on one of the four sources restarts the fatigue timer
    val allFlows = merge(messageFlow, statusFlow, pageStateFlow, refreshFlow)
    // The condition and the action receive the same message manager whose events feed the merged
    // stream.
    timer.collectReminder(
        allFlows,
        canRemind = FatigueReminderCondition(activity, layout, messageManager),
        onRemind = FatigueHintAction(messageManager, activity),
    )
}
