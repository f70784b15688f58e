/*
 * Supplies the latest location snapshot. It returns the PatchProxy result when the proxy supports
 * the call, and otherwise returns whatever the provider resolves, which may be null.
 */
package com.qualenex.diandian.nordador

import com.lorvodex.dot_agent_page.manager.DotsLocationProvider
import com.lorvodex.dot_agent_page.manager.DotsLocationSnapshot
import com.lorvodex.robust.PatchProxy

    internal class LatestSnapshotSource(private val provider: DotsLocationProvider) : () -> DotsLocationSnapshot? {
        public override fun invoke(): DotsLocationSnapshot? {
            val proxy =
                PatchProxy.proxy0Para(this, LatestSnapshotSource::class.java, 90198)
            if (proxy.isSupported) return proxy.result as DotsLocationSnapshot?

            return provider.resolveLatestSnapshot()
    }
    }
