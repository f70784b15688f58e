/*
 * Configures a PetalLogger for a version-name comparison whose base types differ, using error
 * level, the API main tag, a fixed message and an explicitly null error.
 */
package com.lorvodex.petal.pluginmanager.utils

import com.lorvodex.petal.core.common.PetalLog.PetalLogger
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogLevel
import com.lorvodex.petal.core.common.PetalLogTag.PetalLogMainTag
import com.lorvodex.robust.PatchProxy

internal object PetalVersionBaseTypeMismatchLog : Function1<PetalLogger, Unit> {

    override fun invoke(logger: PetalLogger) {
        // As an object, one shared instance serves every call, and it holds no per-call state.
        if (PatchProxy.proxyVoid1Para(logger, this, PetalVersionBaseTypeMismatchLog::class.java, 49581)) { return }
        logger.run {
            setLevel(PetalLogLevel.PETAL_ERROR)
            setMainTag(PetalLogMainTag.API)
            setTag("PetalVersionNameCompare")
            setMessage("baseType 不一致")
            setError(null)
        }

    }

}
