/*
 * Builds an error-level pre-download exception entry that carries the throwable itself rather than
 * its message.
 */
package com.lorvodex.petal.pluginmanager.downloader.predld

import com.lorvodex.petal.core.common.PetalLog.PetalLogger
import com.lorvodex.petal.core.common.PetalLogTag

class PreDownloadErrorLog: (PetalLogger) -> Unit {
    lateinit var throwable: Throwable

    override fun invoke(logger: PetalLogger) {
        logger.level = PetalLogTag.PetalLogLevel.PETAL_ERROR
        logger.message = "预下载异常"
        logger.throwable = throwable
    }

}
