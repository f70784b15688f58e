/*
 * Builds a debug-level download entry, tagged with the downloader's logTag, saying the plugin's
 * pre-download succeeded; it includes only the plugin name, not its version.
 */
package com.lorvodex.petal.pluginmanager.downloader.predld

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag

class PreDownloadSuccessLog protected constructor() : (PetalLog.PetalLogger) -> Unit {
    override fun invoke(logger: PetalLog.PetalLogger) {
        logger.setLevel(PetalLogTag.PetalLogLevel.PETAL_DEBUG)
        logger.setMainTag(PetalLogTag.PetalLogMainTag.DOWNLOAD)
        logger.setTag(downloader.logTag)
        logger.setMessage("plugin pre download success! pluginName: ${downloader.pluginInfo.pluginName}")
    }

    lateinit var downloader: PreDownloader
}
