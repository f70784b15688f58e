/*
 * Stateless singleton writing an error-level entry when the diff request times out during
 * pre-download.
 */
package com.lorvodex.petal.pluginmanager.downloader.predld

import com.lorvodex.petal.core.common.PetalLog.PetalLogger
import com.lorvodex.petal.core.common.PetalLogTag

/**
 * 预下载的时候，请求diff中时
 */
object DiffTimeoutLog: (PetalLogger) -> Unit {
    override fun invoke(logger: PetalLogger) {
        logger.level = PetalLogTag.PetalLogLevel.PETAL_ERROR
        logger.message = "预下载 Petal_diff 请求超时"
    }
}
