package com.lorvodex.dot_agent_page

import com.lorvodex.robust.PatchProxy

/**
 * Always returns true, unless the PatchProxy result is supported.
 */
internal object DotsPageSupervisorResetAndLoadLatest1 : () -> Boolean {
    override fun invoke() : Boolean {
        val it_rt_probe_result = PatchProxy.proxy0Para(this, DotsPageSupervisorResetAndLoadLatest1::class.java, 85397)
        if (it_rt_probe_result.isSupported) return it_rt_probe_result.result as Boolean
        return true
    }
}
