/*
 * Builds a debug-level entry saying the plugin version is already present, naming only the plugin,
 * not its version.
 */
package com.lorvodex.petal.pluginmanager.downloader.predld

import com.lorvodex.petal.core.common.PetalLog.PetalLogger
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.petal.core.common.PluginInfo

/**
 * 插件版本已经存在
 */
class PreDownloadExistsLog: (PetalLogger) -> Unit {
    /**
     * Must be set before invoke.
     */
    lateinit var pluginInfo: PluginInfo
    override fun invoke(logger: PetalLogger) {
        logger.level = PetalLogTag.PetalLogLevel.PETAL_DEBUG
        logger.message = "预下载插件已存在: ${pluginInfo.pluginName}"
    }
}
