/*
 * Collects debug entries for plugin diff outcomes in a shared list, adding one entry per
 * recordDiffResult call unless PatchProxy intercepts it.
 */
package com.lorvodex.petal.pluginmanager.tester

import com.lorvodex.petal.core.common.PluginDiffResult
import com.lorvodex.petal.pluginmanager.dev.PetalLogDebug
import com.lorvodex.robust.PatchProxy

object PetalTester {

    @JvmField
    val debugLogs = mutableListOf<PetalLogDebug>()

    fun recordDiffResult(diffResult: PluginDiffResult?, throwable: Throwable?) {
        // When PatchProxy reports the call as handled, nothing is recorded.
        if (PatchProxy.proxyVoid2Para(diffResult, throwable, this, PetalTester::class.java, 49407)) { return }

        // A non-null diffResult gives a success entry with no error, even if throwable is also
        // set. A null diffResult gives a failure entry carrying throwable, which may itself be
        // null.
        val log = diffResult?.run {
            PetalLogDebug(
                6,
                "PetalPluginDetector#onDiffSuccess",
                "diff success! result = $diffResult",
                null
            )
        } ?: PetalLogDebug(
            6, "PetalPluginDetector#onDiffFailedCallback",
            "diff failed! throwable = $throwable",
            throwable
        )
        debugLogs.add(log)
    }
}
