/*
 * Sets up a PetalLogger as an error-level API entry tagged diff_data, carrying the supplied
 * throwable.
 */
package com.lorvodex.petal.pluginmanager.diffdata

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag

internal class DiffFailedLogger(val message: String, val error: Throwable) : Function1<PetalLog.PetalLogger, Unit> {

    override fun invoke(p1: PetalLog.PetalLogger) {
        p1.apply {
            setLevel(PetalLogTag.PetalLogLevel.PETAL_ERROR)
            setMainTag(PetalLogTag.PetalLogMainTag.API)
            setTag("diff_data")
            // The qualified this takes this class's message, not any message member of the logger
            // the apply block is running on.
            setMessage(this@DiffFailedLogger.message)
            setError(error)
        }
    }
}
