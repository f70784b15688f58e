/*
 * Builds an error-level entry for a failed diff request, quoting the stored throwable's message.
 */
package com.lorvodex.petal.pluginmanager.downloader.predld

import com.lorvodex.petal.core.common.PetalLog.PetalLogger
import com.lorvodex.petal.core.common.PetalLogTag

class DiffFailedLog: (PetalLogger) -> Unit {
    /**
     * Set before invoking; it is read unchecked.
     */
    lateinit var throwable: Throwable
    override fun invoke(logger: PetalLogger) {
        logger.level = PetalLogTag.PetalLogLevel.PETAL_ERROR
        logger.message = "Petal_diff 请求失败, ${throwable.message}"
    }
}
