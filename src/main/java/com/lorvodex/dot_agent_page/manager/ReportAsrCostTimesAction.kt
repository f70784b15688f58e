/*
 * Callback that forwards each invocation to manager.reportAsrCostTimes; manager must be assigned
 * first, or the lateinit access throws.
 */
package com.lorvodex.dot_agent_page.manager

import com.lorvodex.robust.PatchProxy

class ReportAsrCostTimesAction : () -> Unit {
    lateinit var manager: NordaDorPageASRManager
    override fun invoke() {
        if (PatchProxy.proxyVoid0Para(this, ReportAsrCostTimesAction::class.java, 82445)) return
        manager.reportAsrCostTimes()
    }
}
