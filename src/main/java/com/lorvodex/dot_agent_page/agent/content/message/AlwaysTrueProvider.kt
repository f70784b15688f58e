/*
 * Supplies a no-argument predicate that answers true, unless the patch hook reports a supported
 * result, which is then returned instead.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import com.lorvodex.robust.PatchProxy

class AlwaysTrueProvider : () -> Boolean {
    override fun invoke(): Boolean {
        val method = PatchProxy.proxy0Para(this, AlwaysTrueProvider::class.java, 78939)
        return if (method.isSupported) method.result as Boolean else true
    }

    companion object {
        val ALWAYS_TRUE = AlwaysTrueProvider()
    }
}
