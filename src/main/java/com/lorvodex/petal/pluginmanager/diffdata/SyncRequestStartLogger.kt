/*
 * Logs elapsed time at info level, measured when invoke runs. For example, a startTime of 1000
 * invoked at 1250 logs cost: 250.
 */
package com.lorvodex.petal.pluginmanager.diffdata

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag

internal class SyncRequestStartLogger(private val startTime: Long) : Function1<PetalLog.PetalLogger, Unit> {
    override fun invoke(p1: PetalLog.PetalLogger) {
        p1.setLevel(PetalLogTag.PetalLogLevel.PETAL_INFO)
        p1.setMessage("Petal_同步请求结束,cost: ${System.currentTimeMillis() - startTime}")
    }
}
