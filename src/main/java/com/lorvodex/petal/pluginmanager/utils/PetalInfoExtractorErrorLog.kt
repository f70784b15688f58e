/*
 * Fills a PetalLogger with an error-level, API-tagged entry about failing to read the minimum app
 * version from info.txt, attaching the throwable stored on the instance.
 */
package com.lorvodex.petal.pluginmanager.utils

import com.lorvodex.petal.core.common.PetalLog.PetalLogger
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.robust.PatchProxy

internal class PetalInfoExtractorErrorLog : Function1<PetalLogger, Unit> {
    /**
     * Read only when invoke runs, so it must be assigned before the instance is handed to a
     * logger. If it stays null, setError receives null.
     */
    var throwable: Throwable? = null

    override fun invoke(logger: PetalLogger) {
        if (PatchProxy.proxyVoid1Para(logger, this, PetalInfoExtractorErrorLog::class.java, 49441)) { return }
        logger.run {
            setLevel(PetalLogTag.PetalLogLevel.PETAL_ERROR)
            setMainTag(PetalLogTag.PetalLogMainTag.API)
            setTag("PetalValidator#getMinAppVersionFromInfoFile")
            setMessage("error happened when reading min app version from info.txt")
            setError(throwable)
        }

    }
}
