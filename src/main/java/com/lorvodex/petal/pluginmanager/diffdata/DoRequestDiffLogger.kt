/*
 * Sets up a PetalLogger as an info-level API entry tagged requestDiffApi. It records that the
 * network is available and the diff API request is starting.
 */
package com.lorvodex.petal.pluginmanager.diffdata

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag

internal object DoRequestDiffLogger : Function1<PetalLog.PetalLogger, Unit> {

    override fun invoke(p1: PetalLog.PetalLogger) {
        p1.apply {
            setLevel(PetalLogTag.PetalLogLevel.PETAL_INFO)
            setMainTag(PetalLogTag.PetalLogMainTag.API)
            setTag("requestDiffApi")
            setMessage("network enable, request diff api now")
        }
    }
}
