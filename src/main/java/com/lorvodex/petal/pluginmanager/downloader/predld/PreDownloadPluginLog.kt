/*
 * Builds a debug-level entry for the actual pre-download of one plugin, giving its name and
 * version.
 */
package com.lorvodex.petal.pluginmanager.downloader.predld

import com.lorvodex.petal.core.common.PetalLog.PetalLogger
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.petal.core.common.PluginInfo

class PreDownloadPluginLog: (PetalLogger) -> Unit {
    /**
     * Must be set before invoke runs.
     */
    lateinit var pluginInfo: PluginInfo
    override fun invoke(logger: PetalLogger) {
        logger.level = PetalLogTag.PetalLogLevel.PETAL_DEBUG
        logger.message = "real预下载插件：${pluginInfo.pluginName}-${pluginInfo.pluginVersion}"
    }
}
