package com.lorvodex.petal.pluginmanager.downloader.predld

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PluginInfo
import com.lorvodex.petal.core.common.RuntimeContext
import com.lorvodex.petal.pluginmanager.downloader.ParePatchAndPatchData
import com.lorvodex.petal.pluginmanager.external.PetalRuntime

class DownloadFailedReport protected constructor() : (PetalLog.KeyReport) -> Unit {
    override fun invoke(report: PetalLog.KeyReport) {
        // The unnamed arguments after cost fill the following parameters by position; keep
        // their order if the signature changes.
        report.onPluginDownloaded(
            pluginName = pluginInfo.pluginName,
            pluginVersion = pluginInfo.pluginVersion,
            pluginSize = pluginInfo.pluginSize,
            result = false,
            cost = costMillis,
            0L,
            0,
            false,
            0L,
            patchSize = parePatchAndPatchData?.patchData?.patchSize?.toLong() ?: 0,
            diffPv = parePatchAndPatchData?.patchData?.pluginVersion,
            session = RuntimeContext.instance.startTimeMillis.toString(),
            isPatch = parePatchAndPatchData?.patchData != null,
            errorMsg = "预下载失败",
            oInfo = "times:0",
            error = error,
        )
    }

    lateinit var pluginInfo: PluginInfo
    /**
     * Must be set before invoke, since it is always passed as the failure throwable.
     */
    lateinit var error: Throwable
    var costMillis: Long = 0
    /**
     * When null, or when it carries no patch data, patchSize falls back to 0 and isPatch is
     * false.
     */
    var parePatchAndPatchData: ParePatchAndPatchData? = null
}
