/*
 * Builds a debug-level entry saying the plugin has already been pre-downloaded five times; the
 * count is fixed text.
 */
package com.lorvodex.petal.pluginmanager.downloader.predld

import com.lorvodex.petal.core.common.PetalLog.PetalLogger
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.petal.core.common.PluginInfo

/**
 * 已经预下载5次 日志
 */
class PreDownloadFiveTimesLog: (PetalLogger) -> Unit {
    /**
     * Must be set before invoke.
     */
    lateinit var pluginInfo: PluginInfo

    override fun invoke(logger: PetalLogger) {
        logger.level = PetalLogTag.PetalLogLevel.PETAL_DEBUG
        logger.message = "预下载插件已下载5次: ${pluginInfo.pluginName}"
    }
}
