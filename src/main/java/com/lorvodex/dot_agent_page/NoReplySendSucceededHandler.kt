/*
 * Passes a sent DotsInputMessage to the supervisor's onNoReplySendSucceeded, as a one-argument
 * function value.
 */
package com.lorvodex.dot_agent_page

import com.lorvodex.dots.message.DotsInputMessage

internal class NoReplySendSucceededHandler(private val supervisor: DotsPageSupervisor) : (DotsInputMessage) -> Unit {
    override fun invoke(message: DotsInputMessage) {
        supervisor.onNoReplySendSucceeded(message)
    }
}
