/*
 * Builds an info-level download log entry announcing a successful patch merge for the downloader's
 * plugin and version, tagged with the downloader's logTag.
 */
package com.lorvodex.petal.pluginmanager.downloader.predld

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag

class PatchMergeSuccessLog protected constructor() : (PetalLog.PetalLogger) -> Unit {

    override fun invoke(logger: PetalLog.PetalLogger) {
        logger.setLevel(PetalLogTag.PetalLogLevel.PETAL_INFO)
        logger.setMainTag(PetalLogTag.PetalLogMainTag.DOWNLOAD)
        logger.setTag(downloader.logTag)
        logger.setMessage("patch merge success! pluginName: ${downloader.pluginInfo.pluginName}:${downloader.pluginInfo.pluginVersion}")
    }

    /**
     * Must be assigned before invoke, since every value in the entry is read through it.
     */
    lateinit var downloader: PreDownloader
}
