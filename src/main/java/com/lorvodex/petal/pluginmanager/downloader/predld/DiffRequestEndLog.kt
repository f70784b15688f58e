/*
 * Stateless singleton that marks the end of the synchronous request with an info-level log
 * message.
 */
package com.lorvodex.petal.pluginmanager.downloader.predld

import com.lorvodex.petal.core.common.PetalLog.PetalLogger
import com.lorvodex.petal.core.common.PetalLogTag

object DiffRequestEndLog: (PetalLogger) -> Unit {
    override fun invoke(logger: PetalLogger) {
        logger.level = PetalLogTag.PetalLogLevel.PETAL_INFO
        logger.message = "Petal_同步请求结束"
    }
}
