/*
 * Builds a debug-level download entry marking the start of a patch pre-download, with the plugin's
 * name and version and the patch data on a second line.
 */
package com.lorvodex.petal.pluginmanager.downloader.predld

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag

class PreDownloadStartPatchLog protected constructor() : (PetalLog.PetalLogger) -> Unit {
    override fun invoke(logger: PetalLog.PetalLogger) {
        logger.setLevel(PetalLogTag.PetalLogLevel.PETAL_DEBUG)
        logger.setMainTag(PetalLogTag.PetalLogMainTag.DOWNLOAD)
        logger.setTag(downloader.logTag)
        // Null patch data prints as "null" instead of throwing.
        logger.setMessage("开始预下载补丁:${downloader.pluginInfo.pluginName}:${downloader.pluginInfo.pluginVersion}\n   →patch:${downloader.parePatchAndPatchData?.patchData}")
    }

    lateinit var downloader: PreDownloader
}
