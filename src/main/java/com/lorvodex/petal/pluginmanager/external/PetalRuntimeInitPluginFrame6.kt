/*
 * Stateless log callback for a failed petal init; it gives the supplied logger an error level and
 * a fixed failure message, with no cost or exception details.
 */
package com.lorvodex.petal.pluginmanager.external

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.robust.PatchProxy

internal object PetalRuntimeInitPluginFrame6 : (PetalLog.PetalLogger) -> Unit {
    override fun invoke(logger: PetalLog.PetalLogger) {
        if (PatchProxy.proxyVoid1Para(logger, this, PetalRuntimeInitPluginFrame6::class.java, 44132)) return
        logger.setLevel(PetalLogTag.PetalLogLevel.PETAL_ERROR)
        logger.setMessage("petal init fail!")
    }
}
