/*
 * Defines a single report(data) entry point; defaultReporter writes each report's string form to
 * the debug log unless PatchProxy handles the call first.
 */
package com.lorvodex.net.reporter

import com.lorvodex.net.reporter.entities.ReportData
import com.lorvodex.net.utils.XYNTLogger
import com.lorvodex.robust.PatchProxy

interface INetworkToolkitReporter {
    fun report(data: ReportData<*>)

    companion object {
        val defaultReporter = object : INetworkToolkitReporter {
            override fun report(data: ReportData<*>) {
                if (PatchProxy.proxyVoid1Para(data, this, javaClass, 47413)) {
                    return
                }
                XYNTLogger.logDebug("DEFAULT ToolkitReporter", data.toString())
            }
        }
    }
}
