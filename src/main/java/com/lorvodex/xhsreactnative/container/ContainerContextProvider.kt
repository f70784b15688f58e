/*
 * Acts as a no-argument function that supplies the tracking context for the non-blocking RN view
 * container.
 */
package com.lorvodex.xhsreactnative.container

import com.lorvodex.robust.PatchProxy

object ContainerContextProvider : () -> RnNonBlockViewContainerContext {

    override fun invoke(): RnNonBlockViewContainerContext {
        val proxyResult = PatchProxy.proxy0Para(
            this,
            ContainerContextProvider::class.java,
            63338
        )
        // A result from PatchProxy takes the place of the body; otherwise each call builds a new
        // context.
        if (proxyResult.isSupported) return proxyResult.result as RnNonBlockViewContainerContext

        return RnNonBlockViewContainerContext()
    }

}
