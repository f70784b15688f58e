/*
 * Supplies a predicate that returns true unless a patch registered through PatchProxy handles the
 * call and returns its own result.
 */
package com.lorvodex.dot_agent_page

import com.lorvodex.robust.PatchProxy

internal object DotsPageSupervisorResetAndLoadLatest1 : () -> Boolean {
    override fun invoke() : Boolean {
        val proxyResult = PatchProxy.proxy0Para(this, DotsPageSupervisorResetAndLoadLatest1::class.java, 85397)
        if (proxyResult.isSupported) return proxyResult.result as Boolean
        return true
    }
}
