/*
 * Fills a PetalLog.PetalLogger with info level plus the main tag, tag, message and throwable held
 * in its fields, so all fields must be set before invoke runs.
 */
package com.lorvodex.petal.pluginmanager.log.petal

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.robust.PatchProxy

private class PetalSplitLoggerAdaptorInfoLambda2 protected constructor() : Function1<PetalLog.PetalLogger, Unit> {
    override fun invoke(logger: PetalLog.PetalLogger) {
        // If PatchProxy.proxyVoid1Para returns true, invoke returns without changing the logger.
        if (PatchProxy.proxyVoid1Para(logger, this, PetalSplitLoggerAdaptorInfoLambda2::class.java, 46179)) {
            return
        }
        logger.level = PetalLogTag.PetalLogLevel.PETAL_INFO
        logger.mainTag = mainTag
        logger.tag = tag!!
        // A null tag throws NullPointerException on the line above, while a null msg becomes an
        // empty string.
        logger.msg = msg ?: ""
        logger.throwable = throwable
    }

    lateinit var mainTag: PetalLogTag.PetalLogMainTag

    var tag: String? = null

    var msg: String? = null

    var throwable: Throwable? = null
}
