/*
 * Builds a debug-level entry when pre-download of one plugin begins, naming the plugin but not its
 * version.
 */
package com.lorvodex.petal.pluginmanager.downloader.predld

import com.lorvodex.petal.core.common.PetalLog.PetalLogger
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.petal.core.common.PluginInfo

/**
 * 开始预下载日志
 */
class PreDownloadStartLog : (PetalLogger) -> Unit{
    /**
     * Must be set before invoke runs.
     */
    lateinit var pluginInfo: PluginInfo
    override fun invoke(logger: PetalLogger) {
        logger.level = PetalLogTag.PetalLogLevel.PETAL_DEBUG
        logger.message = "预下载插件: ${pluginInfo.pluginName}"
    }
}
