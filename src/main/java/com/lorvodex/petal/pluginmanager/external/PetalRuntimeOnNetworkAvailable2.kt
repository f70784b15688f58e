/*
 * Info-level log callback under the API main tag and the "onNetworkAvailable" tag; its message
 * adds that the diff API request is recovered, which sets it apart from the plain availability
 * message.
 */
package com.lorvodex.petal.pluginmanager.external

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.robust.PatchProxy

internal object PetalRuntimeOnNetworkAvailable2 : (PetalLog.PetalLogger) -> Unit {
    override fun invoke(logger: PetalLog.PetalLogger) {
        if (PatchProxy.proxyVoid1Para(logger, this, PetalRuntimeOnNetworkAvailable2::class.java, 44163)) return
        logger.setLevel(PetalLogTag.PetalLogLevel.PETAL_INFO)
        logger.setMainTag(PetalLogTag.PetalLogMainTag.API)
        logger.setTag("onNetworkAvailable")
        logger.setMessage("network is available now, recover diff api request")
    }
}
