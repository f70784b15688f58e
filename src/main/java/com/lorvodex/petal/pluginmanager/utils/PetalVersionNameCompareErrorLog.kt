/*
 * Configures a PetalLogger for a failed version-name comparison, attaching the
 * NumberFormatException stored on the instance.
 */
package com.lorvodex.petal.pluginmanager.utils

import com.lorvodex.petal.core.common.PetalLog.PetalLogger
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogLevel
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogMainTag
import com.lorvodex.robust.PatchProxy

internal class PetalVersionNameCompareErrorLog : Function1<PetalLogger, Unit> {

    /**
     * Assign this before invoke runs. invoke sets no message, so the entry carries only the level,
     * the tags and this exception.
     */
    var exception: NumberFormatException? = null

    override fun invoke(logger: PetalLogger) {
        if (PatchProxy.proxyVoid1Para(logger, this, PetalVersionNameCompareErrorLog::class.java, 49628)) { return }
        logger.run {
            setLevel(PetalLogLevel.PETAL_ERROR)
            setMainTag(PetalLogMainTag.API)
            setTag("PetalVersionNameCompare")
            setError(exception)
        }

    }

}
