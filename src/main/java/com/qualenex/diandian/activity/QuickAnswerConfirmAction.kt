/*
 * Handles the user accepting a quick answer during an interrupt: it records a confirm-click event
 * and a quick-answer click event, then submits the answer for regress planning through the chat
 * view model.
 */
package com.qualenex.diandian.activity

import com.qualenex.common.tracker.UBATrackerUtils

private class QuickAnswerConfirmAction(
    private val answer: String,
    private val interruptId: String,
    private val source: String,
    private val activity: MainActivity2,
) : () -> Unit {
    override fun invoke() {
        UBATrackerUtils.drInterruptConfirmClick(
            answer = answer,
            interruptId = interruptId,
            source = source,
            sessionType = activity.sessionTypeName,
        )
        UBATrackerUtils.clickDRQuickAnswer(answer = answer, sessionType = activity.sessionTypeName)
        // On failure an error message is set and the input panel collapsed; when no plan results,
        // nothing happens.
        activity.currentChatViewModel.submitRegressPlanning(
            answer = answer,
            onError = {
                activity.currentChatViewModel.setErrorMessage()
                activity.binding.inputPanel.collapse()
            },
            onNoPlan = {}
        )
    }
}
