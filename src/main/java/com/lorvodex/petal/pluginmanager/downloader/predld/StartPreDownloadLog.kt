/*
 * Stateless singleton writing a debug-level entry that marks the start of pre-download overall,
 * with no plugin details.
 */
package com.lorvodex.petal.pluginmanager.downloader.predld

import com.lorvodex.petal.core.common.PetalLog.PetalLogger
import com.lorvodex.petal.core.common.PetalLogTag

object StartPreDownloadLog: (PetalLogger) -> Unit {
    override fun invoke(logger: PetalLogger) {
        logger.level = PetalLogTag.PetalLogLevel.PETAL_DEBUG
        logger.message = "开始预下载"
    }
}
