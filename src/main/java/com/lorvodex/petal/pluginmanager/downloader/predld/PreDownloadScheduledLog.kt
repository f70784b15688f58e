/*
 * Builds a debug-level entry saying the plugin's pre-download was scheduled; it sets only level
 * and message, leaving main tag and tag unset.
 */
package com.lorvodex.petal.pluginmanager.downloader.predld

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag

class PreDownloadScheduledLog protected constructor() : (PetalLog.PetalLogger) -> Unit {
    lateinit var downloader: PreDownloader
    override fun invoke(logger: PetalLog.PetalLogger) {
        logger.setLevel(PetalLogTag.PetalLogLevel.PETAL_DEBUG)
        logger.setMessage("调度预下载插件:${downloader.pluginInfo.pluginName}")
    }
}
