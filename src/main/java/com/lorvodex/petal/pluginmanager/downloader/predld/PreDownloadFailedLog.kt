/*
 * Builds an error-level download log entry saying the plugin's pre-download failed, with the
 * caller's reason and the patch data.
 */
package com.lorvodex.petal.pluginmanager.downloader.predld

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag

class PreDownloadFailedLog protected constructor() : (PetalLog.PetalLogger) -> Unit {
    lateinit var downloader: PreDownloader
    lateinit var reason: String
    override fun invoke(logger: PetalLog.PetalLogger) {
        logger.setLevel(PetalLogTag.PetalLogLevel.PETAL_ERROR)
        logger.setMainTag(PetalLogTag.PetalLogMainTag.DOWNLOAD)
        logger.setTag(downloader.logTag)
        // When parePatchAndPatchData is null, the patch part prints as "null" instead of throwing.
        logger.setMessage("${downloader.pluginInfo.pluginName} pre download fail:$reason:patch:${downloader.parePatchAndPatchData?.patchData}")
    }
}
