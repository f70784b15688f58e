/*
 * Fills a logger with a fixed error-level API entry tagged PetalCleaner#cleanFile; set error
 * before invoking, because invoke passes on whatever error holds at that moment, possibly null.
 */
package com.lorvodex.petal.pluginmanager.cleaner

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag

class CleanAllPluginErrorLog : (PetalLog.PetalLogger) -> Unit {

    /**
     * 错误异常
     */
    var error: Throwable? = null

    override fun invoke(logger: PetalLog.PetalLogger) {
        logger.setLevel(PetalLogTag.PetalLogLevel.PETAL_ERROR)
        logger.setMainTag(PetalLogTag.PetalLogMainTag.API)
        logger.setTag("PetalCleaner#cleanFile")
        logger.setMessage("error when clean file!")
        logger.setError(error)
    }
}
