package com.lorvodex.petal.pluginmanager.downloader.predld

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PluginInfo
import com.lorvodex.petal.core.common.RuntimeContext
import com.lorvodex.petal.pluginmanager.downloader.ParePatchAndPatchData
import com.lorvodex.petal.pluginmanager.external.PetalRuntime

class DownloadSuccessReport protected constructor() : (PetalLog.KeyReport) -> Unit {
    override fun invoke(report: PetalLog.KeyReport) {
        // totalCostMillis goes positionally right after cost; the failure report sends 0L in
        // that slot.
        report.onPluginDownloaded(
            pluginName = pluginInfo.pluginName,
            pluginVersion = pluginInfo.pluginVersion,
            pluginSize = pluginInfo.pluginSize,
            result = true,
            cost = costMillis,
            totalCostMillis,
            0,
            false,
            0L,
            patchSize = parePatchAndPatchData?.patchData?.patchSize?.toLong() ?: 0,
            diffPv = parePatchAndPatchData?.patchData?.pluginVersion,
            session = RuntimeContext.instance.startTimeMillis.toString(),
            isPatch = if (isRepeat) true else parePatchAndPatchData?.patchData != null && downloader.enabled,
            oInfo = "times:0",
        )
    }

    /**
     * When true, isPatch is always reported true; otherwise it needs both patch data and
     * downloader.enabled, e.g. patch present but disabled gives false.
     */
    var isRepeat = false

    lateinit var pluginInfo: PluginInfo
    var costMillis: Long = 0
    var totalCostMillis: Long = 0
    var parePatchAndPatchData: ParePatchAndPatchData? = null
    /**
     * Read only when isRepeat is false and patch data exists, so it may stay unset otherwise.
     */
    lateinit var downloader: PreDownloader
}
