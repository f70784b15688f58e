/*
 * Reloads the container's RN content after a bundle deletion finishes. It is passed as a (Result)
 * -> Unit callback and logs the outcome. On success it asks the ReactBundleProxy to load the
 * bundle again, and only then calls loadRN. On failure it calls loadRN at once.
 */
package com.lorvodex.xhsreactnative.container

import com.lorvodex.rn.spi.ReactBundleProxy
import com.lorvodex.rn.spi.Result
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

class DeleteResultHandler(
    private val proxy: ReactBundleProxy,
    private val container: ReactViewNonBlockContainer
) : (Result) -> Unit {

    override fun invoke(deleteResult: Result) {
        handleDeleteResult(deleteResult)
    }

    private fun handleDeleteResult(deleteResult: Result) {
        if (PatchProxy.proxyVoid1Para(
                deleteResult,
                this,
                DeleteResultHandler::class.java,
                63589
            )
        ) return
        XHSLog.infoAppLog("ReactViewNonBlockContainer", "deleteBundle: ${deleteResult.success}")
        if (deleteResult.success) {
            // The bundle type comes from the container, and loadRN runs inside the loadBundle
            // callback, so the reload waits until loadBundle reports back.
            proxy.loadBundle(container.bundleType ?: "") loadBundle@{
                if (PatchProxy.proxyVoid1Para(
                        it,
                        this,
                        DeleteResultHandler::class.java,
                        63578
                    )
                ) return@loadBundle

                XHSLog.infoAppLog("ReactViewNonBlockContainer", "reload RN")
                container.loadRN()
            }

        } else {
            // A failed delete skips loadBundle and reloads RN straight away.
            container.loadRN()
        }
    }

}
