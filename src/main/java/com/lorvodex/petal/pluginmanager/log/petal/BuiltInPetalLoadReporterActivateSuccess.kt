/*
 * Reports a successful plugin activation as a custom key report event, using fields that are set
 * on the instance before it is invoked.
 */
package com.lorvodex.petal.pluginmanager.log.petal

import com.lorvodex.dexopt.model.OatData
import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.base.IBizCallInterface
import com.lorvodex.petal.core.report.SplitBriefInfo

/**
 * Implements the function type, so an instance can be passed directly where a KeyReport block is
 * expected.
 */
class BuiltInPetalLoadReporterActivateSuccess protected constructor() : ((PetalLog.KeyReport) -> Unit) {
    /**
     * Invoking before splitInfo and oatData are both assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var splitInfo: SplitBriefInfo
    var cost: Long = 0L
    lateinit var oatData: OatData

    override operator fun invoke(petalKeyReport: PetalLog.KeyReport) {
        reportActivateSuccess(petalKeyReport)
    }
    private fun reportActivateSuccess(petalKeyReport: PetalLog.KeyReport) {
        // Every value is sent as a string, and isDexOpt reads the enable_dex_opt switch when the
        // event is sent.
        petalKeyReport.onCustomEvent(
            "andr_plugin_act_succ",
            mapOf("pluginName" to splitInfo.splitName,
                "cost" to cost.toString(),
                "hasOatFile" to oatData.valid.toString(),
                "isDexOpt" to IBizCallInterface.isSwitchOn("enable_dex_opt").toString(),
                "odexS" to oatData.headerSize.toString(),
                "vdexS" to oatData.fileSize.toString(),
                "artS" to oatData.dexCount.toString())
        )
    }
}
