/*
 * Sets the error level and a message that includes the throwable's message. A null message shows
 * up as the text null, and no tags are set.
 */
package com.lorvodex.petal.pluginmanager.diffdata

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag

internal class SyncRequestErrorLogger(private val error: Throwable) : Function1<PetalLog.PetalLogger, Unit> {
    override fun invoke(p1: PetalLog.PetalLogger) {
        p1.setLevel(PetalLogTag.PetalLogLevel.PETAL_ERROR)
        p1.setMessage("Petal_diff 请求前错误, ${error.message}")
    }
}
