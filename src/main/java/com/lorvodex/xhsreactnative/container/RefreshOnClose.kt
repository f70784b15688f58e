/*
 * Callback that refreshes its ReactViewNonBlockContainer when invoked, for use wherever a () ->
 * Unit action is expected.
 */
package com.lorvodex.xhsreactnative.container

import com.lorvodex.robust.PatchProxy

class RefreshOnClose(private val container: ReactViewNonBlockContainer) : () -> Unit {
    override fun invoke() {
        if (PatchProxy.proxyVoid0Para(
                this,
                RefreshOnClose::class.java,
                63337
            )
        ) return

        container.refresh()
    }
}
