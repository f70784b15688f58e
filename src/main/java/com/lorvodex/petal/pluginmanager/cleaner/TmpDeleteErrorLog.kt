/*
 * Fills a logger with an error-level message naming pluginInfo, which must be assigned first or
 * invoke throws UninitializedPropertyAccessException.
 */
package com.lorvodex.petal.pluginmanager.cleaner

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.petal.core.common.PluginInfo

class TmpDeleteErrorLog : (PetalLog.PetalLogger) -> Unit {

    lateinit var pluginInfo : PluginInfo

    override fun invoke(logger: PetalLog.PetalLogger) {
        logger.setLevel(PetalLogTag.PetalLogLevel.PETAL_ERROR)
        logger.setMessage("delete tmp: $pluginInfo")
    }
}
