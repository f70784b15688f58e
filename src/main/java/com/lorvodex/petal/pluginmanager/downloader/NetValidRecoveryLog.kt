/*
 * Fills a logger with an error-level message that reports how many tasks are currently waiting in
 * PetalPluginDownloader.pendingTasks.
 */
package com.lorvodex.petal.pluginmanager.downloader

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag

internal object NetValidRecoveryLog : (PetalLog.PetalLogger) -> Unit {
    override fun invoke(logger: PetalLog.PetalLogger) {
        logger.level = PetalLogTag.PetalLogLevel.PETAL_ERROR
        logger.message = "网络恢复，将恢复下载插件,等待队列size：${PetalPluginDownloader.pendingTasks.size}"
    }
}
