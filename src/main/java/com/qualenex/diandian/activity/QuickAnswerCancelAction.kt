/*
 * Handles the user declining a quick answer during an interrupt: it records a cancel-click
 * tracking event with the answer, interrupt id, source and current session type, then logs that DR
 * continues.
 */
package com.qualenex.diandian.activity

import com.qualenex.common.tracker.UBATrackerUtils
import com.lorvodex.xhs.log.XHSLog

private class QuickAnswerCancelAction(
    private val answer: String,
    private val interruptId: String,
    private val source: String,
    private val activity: MainActivity2,
) : () -> Unit {
    override fun invoke() {
        UBATrackerUtils.drInterruptCancelClick(
            answer = answer,
            interruptId = interruptId,
            source = source,
            sessionType = activity.sessionTypeName,
        )
        XHSLog.r(activity.logTag, "User cancelled quick answer, continue DR")
    }
}
