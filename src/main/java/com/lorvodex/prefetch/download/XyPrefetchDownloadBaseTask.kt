/*
 * Common contract for prefetch downloads: execute does the work and may throw; onPrepare does
 * nothing and canReplace returns false unless overridden.
 */
package com.lorvodex.prefetch.download

import com.lorvodex.prefetch.entity.XyPrefetchException
import java.io.IOException

abstract class XyPrefetchDownloadBaseTask {
    var priority = 0

    @Throws(IOException::class, XyPrefetchException::class)
    abstract fun execute()

    open fun onPrepare() {}

    open fun canReplace(task: XyPrefetchDownloadBaseTask): Boolean {
        return false
    }

}
