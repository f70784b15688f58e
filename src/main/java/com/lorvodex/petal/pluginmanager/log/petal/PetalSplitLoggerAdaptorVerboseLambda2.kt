/*
 * Fills a PetalLog.PetalLogger with PETAL_INFO level plus the main tag, tag and message from its
 * fields; unlike the sibling blocks it holds no throwable and sets none.
 */
package com.lorvodex.petal.pluginmanager.log.petal

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.robust.PatchProxy

private class PetalSplitLoggerAdaptorVerboseLambda2 protected constructor() : Function1<PetalLog.PetalLogger, Unit> {
    override fun invoke(logger: PetalLog.PetalLogger) {
        // If PatchProxy.proxyVoid1Para returns true, invoke returns without changing the logger.
        if (PatchProxy.proxyVoid1Para(logger, this, PetalSplitLoggerAdaptorVerboseLambda2::class.java, 46217)) {
            return
        }
        logger.level = PetalLogTag.PetalLogLevel.PETAL_INFO
        logger.mainTag = mainTag
        logger.tag = tag!!
        logger.msg = msg ?: ""
    }
    /**
     * Must be assigned before invoke runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mainTag: PetalLogTag.PetalLogMainTag

    var tag: String? = null

    var msg: String? = null
}
