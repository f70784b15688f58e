/*
 * Reports the outcome of a patch step through onPatchFinished, pairing the plugin's name, size and
 * version with the patch data's name, size, version and patchSize.
 */
package com.lorvodex.petal.pluginmanager.downloader.predld

import com.lorvodex.petal.core.common.PetalLog

class PatchResultReport protected constructor() : (PetalLog.KeyReport) -> Unit {
    override fun invoke(report: PetalLog.KeyReport) {
        // Each patch field is read with !!, so invoke throws a NullPointerException when
        // downloader.parePatchAndPatchData is null.
        report.onPatchFinished(
            pluginName = downloader.pluginInfo.pluginName,
            pluginSize = downloader.pluginInfo.pluginSize,
            pluginVersion = downloader.pluginInfo.pluginVersion,
            result = success,
            patchCode = code,
            diffPluginName = downloader.parePatchAndPatchData!!.patchData.pluginName,
            diffPluginSize = downloader.parePatchAndPatchData!!.patchData.size,
            diffPv = downloader.parePatchAndPatchData!!.patchData.pluginVersion,
            failMsg = detail,
            patchCost = costMillis.toInt(),
            patchSize = downloader.parePatchAndPatchData!!.patchData.patchSize,
            error = error
        )
    }

    lateinit var downloader: PreDownloader

    var costMillis: Long = 0
    var success: Boolean = false
    var code = 0
    /**
     * detail and error are read on every call, so both need values even when success is true.
     */
    lateinit var detail: String
    lateinit var error: Throwable
}
