/*
 * Info-level log callback under the API main tag and the "onNetworkAvailable" tag, stating only
 * that the network is available; PetalRuntimeOnNetworkAvailable2 uses the same level and tags with
 * a longer message.
 */
package com.lorvodex.petal.pluginmanager.external

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.robust.PatchProxy

internal object PetalRuntimeOnNetworkAvailable1 : (PetalLog.PetalLogger) -> Unit {
    override fun invoke(logger: PetalLog.PetalLogger) {
        if (PatchProxy.proxyVoid1Para(logger, this, PetalRuntimeOnNetworkAvailable1::class.java, 44146)) return
        logger.setLevel(PetalLogTag.PetalLogLevel.PETAL_INFO)
        logger.setMainTag(PetalLogTag.PetalLogMainTag.API)
        logger.setTag("onNetworkAvailable")
        logger.setMessage("network is available now!")
    }
}
