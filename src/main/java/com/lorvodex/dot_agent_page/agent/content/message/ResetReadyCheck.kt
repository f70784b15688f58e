/*
 * Gates a condition on the supervisor's data status. With a known status it is ready only when the
 * status is IDLE and the condition holds. With no manager or no status it falls back to the
 * condition alone.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import com.lorvodex.dot_agent_page.DotsPageSupervisor
import com.lorvodex.dots.manager.DotsStatusManager
import com.lorvodex.robust.PatchProxy

class ResetReadyCheck(private val supervisor: DotsPageSupervisor, private val condition: () -> Boolean) : () -> Boolean {
    private val isIdle: () -> Boolean = condition

    override fun invoke(): Boolean {
        val method = PatchProxy.proxy0Para(this, ResetReadyCheck::class.java, 77891)
        return if (method.isSupported) method.result as Boolean else {
            val manager = supervisor.statusManager()
            val dataStatus = manager?.dataStatus
            val status = dataStatus?.value
            // A non-IDLE status returns false without evaluating the condition.
            if (status != null) if (status == DotsStatusManager.DataStatus.IDLE) this.isIdle.invoke() else false
            else this.isIdle.invoke()
        }
    }
}
