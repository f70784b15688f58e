/*
 * Sets up a PetalLogger as an info-level API entry tagged requestDiffApi. It records that the
 * network is unavailable and that the request will be retried later.
 */
package com.lorvodex.petal.pluginmanager.diffdata

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag

internal object OfflineRetryLogger : Function1<PetalLog.PetalLogger, Unit> {

    override fun invoke(p1: PetalLog.PetalLogger) {
        p1.apply {
            setLevel(PetalLogTag.PetalLogLevel.PETAL_INFO)
            setMainTag(PetalLogTag.PetalLogMainTag.API)
            setTag("requestDiffApi")
            setMessage("network is currently not available, retry when it is available")
        }
    }
}
