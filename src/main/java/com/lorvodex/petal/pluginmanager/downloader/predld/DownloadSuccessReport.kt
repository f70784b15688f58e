package com.lorvodex.petal.pluginmanager.downloader.predld

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PluginInfo
import com.lorvodex.petal.core.common.RuntimeContext
import com.lorvodex.petal.pluginmanager.downloader.ParePatchAndPatchData
import com.lorvodex.petal.pluginmanager.external.PetalRuntime

class DownloadSuccessReport protected constructor() : (PetalLog.KeyReport) -> Unit {
    override fun invoke(report: PetalLog.KeyReport) {
        // totalCostMillis goes positionally right after costTime; the failure report sends 0L in
        // that slot.
        report.onPluginDownloaded(
            pluginName = pluginInfo.pluginName,
            pluginVersion = pluginInfo.pluginVersion,
            pluginSize = pluginInfo.pluginSize,
            downloadStatus = true,
            costTime = costMillis,
            totalCostMillis,
            0,
            false,
            0L,
            patchSize = parePatchAndPatchData?.patchData?.patchSize?.toLong() ?: 0,
            patchVersion = parePatchAndPatchData?.patchData?.pluginVersion,
            filter = RuntimeContext.instance.startTimeMillis.toString(),
            use_patch = if (isRepeat) true else parePatchAndPatchData?.patchData != null && downloader.enabled,
            biz_on = false,
            petal_open = PetalRuntime.instance.initialized,
            extInfo = "times:0",
            send_download_client = true,
            releaseInnerVersionCode = pluginInfo.pluginVersionCode.toLong(),
            releaseVersion = pluginInfo.pluginVersion
        )
    }

    /**
     * When true, use_patch is always reported true; otherwise it needs both patch data and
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
