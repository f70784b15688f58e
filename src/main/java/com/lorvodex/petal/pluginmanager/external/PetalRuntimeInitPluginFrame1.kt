/*
 * Log callback that marks the start of petal initialization by giving the supplied logger an error
 * level and a fixed start message; one stateless object serves every call.
 */
package com.lorvodex.petal.pluginmanager.external

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.robust.PatchProxy

internal object PetalRuntimeInitPluginFrame1 : (PetalLog.PetalLogger) -> Unit {
    override fun invoke(logger: PetalLog.PetalLogger) {
        if (PatchProxy.proxyVoid1Para(logger, this, PetalRuntimeInitPluginFrame1::class.java, 44013)) return
        logger.setLevel(PetalLogTag.PetalLogLevel.PETAL_ERROR)
        logger.setMessage("petal init start--->")
    }
}
