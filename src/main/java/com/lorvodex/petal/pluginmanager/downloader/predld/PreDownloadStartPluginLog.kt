/*
 * Builds a debug-level entry marking the start of a plugin pre-download with its name and version;
 * like the scheduled log, it leaves main tag and tag unset.
 */
package com.lorvodex.petal.pluginmanager.downloader.predld

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag

class PreDownloadStartPluginLog protected constructor() : (PetalLog.PetalLogger) -> Unit {
    override fun invoke(logger: PetalLog.PetalLogger) {
        logger.setLevel(PetalLogTag.PetalLogLevel.PETAL_DEBUG)
        logger.setMessage("开始预下载插件:${downloader.pluginInfo.pluginName}:${downloader.pluginInfo.pluginVersion}")
    }

    lateinit var downloader: PreDownloader
}
