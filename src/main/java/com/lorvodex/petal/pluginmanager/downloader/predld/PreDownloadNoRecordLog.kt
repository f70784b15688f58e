/*
 * Builds a debug-level entry for a plugin downloaded before but lacking a record, with its
 * download count and file path.
 */
package com.lorvodex.petal.pluginmanager.downloader.predld

import com.lorvodex.petal.core.common.PetalLog.PetalLogger
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.petal.core.common.PluginInfo

import java.io.File

/**
 * 下载过，但是没有记录 日志
 */
class PreDownloadNoRecordLog: (PetalLogger) -> Unit {
    lateinit var pluginInfo: PluginInfo
    /**
     * Defaults to 0 if never assigned.
     */
    var count: Int = 0
    lateinit var file: File

    override fun invoke(logger: PetalLogger) {
        logger.level = PetalLogTag.PetalLogLevel.PETAL_DEBUG
        logger.message = "预下载插件已下载${count}次, 但没有记录: ${pluginInfo.pluginName}： ${file.absolutePath}"

    }
}
