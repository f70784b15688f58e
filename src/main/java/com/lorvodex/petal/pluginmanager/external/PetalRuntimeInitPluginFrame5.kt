/*
 * Key-report callback for init completion that carries both cost and error; with error left null
 * it reports the same as PetalRuntimeInitPluginFrame3, so set both fields before invoking.
 */
package com.lorvodex.petal.pluginmanager.external

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.robust.PatchProxy

class PetalRuntimeInitPluginFrame5 protected constructor() : (PetalLog.KeyReport) -> Unit {
    var cost: Long = 0
    var error: Throwable? = null

    override fun invoke(keyReport: PetalLog.KeyReport) {
        if (PatchProxy.proxyVoid1Para(keyReport, this, PetalRuntimeInitPluginFrame5::class.java, 44118)) return
        keyReport.onInitFinished(cost, "4.0.1.31", error)
    }

}
