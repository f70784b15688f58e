/*
 * Log callback for a finished init that writes cost into an error-level message; cost starts at 0,
 * so unless it is assigned before invoke the message reads "petal init finish! cost: 0".
 */
package com.lorvodex.petal.pluginmanager.external

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.robust.PatchProxy

class PetalRuntimeInitPluginFrame4 protected constructor() : (PetalLog.PetalLogger) -> Unit {
    var cost: Long = 0

    override fun invoke(logger: PetalLog.PetalLogger) {
        if (PatchProxy.proxyVoid1Para(logger, this, PetalRuntimeInitPluginFrame4::class.java, 44040)) return
        logger.setLevel(PetalLogTag.PetalLogLevel.PETAL_ERROR)
        logger.setMessage("petal init finish! cost: " + cost)
    }

}
