/*
 * Builds an error-level log entry for a failure before the diff request, embedding the throwable's
 * message.
 */
package com.lorvodex.petal.pluginmanager.downloader.predld

import com.lorvodex.petal.core.common.PetalLog.PetalLogger
import com.lorvodex.petal.core.common.PetalLogTag

/**
 * diff 请求前的错误日志
 */
class DiffBeforeErrorLog: (PetalLogger) -> Unit {
    /**
     * Must be set before invoke runs.
     */
    lateinit var throwable: Throwable
    override fun invoke(logger: PetalLogger) {
        logger.level = PetalLogTag.PetalLogLevel.PETAL_ERROR
        logger.message = "Petal_diff 请求前错误, ${throwable.message}"
    }
}
