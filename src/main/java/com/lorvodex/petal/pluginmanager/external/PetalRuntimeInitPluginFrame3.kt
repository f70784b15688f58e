/*
 * Key-report callback for a successful init: assign cost before invoking, because invoke passes
 * it, a fixed version string and a null error to onInitFinished.
 */
package com.lorvodex.petal.pluginmanager.external

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.robust.PatchProxy

class PetalRuntimeInitPluginFrame3 protected constructor() : (PetalLog.KeyReport) -> Unit {
    var cost: Long = 0

    override fun invoke(keyReport: PetalLog.KeyReport) {
        if (PatchProxy.proxyVoid1Para(keyReport, this, PetalRuntimeInitPluginFrame3::class.java, 44021)) return
        keyReport.onInitFinished(cost, "4.0.1.31", null)
    }

}
