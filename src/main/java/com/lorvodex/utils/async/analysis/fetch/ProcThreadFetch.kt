/*
 * Marks this fetch strategy as suitable: unless PatchProxy takes over the call, isSuitable returns
 * true and ignores doLog.
 */
package com.lorvodex.utils.async.analysis.fetch

import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.async.analysis.impl.ISuitableThreadFetch

class ProcThreadFetch : ISuitableThreadFetch {
    override fun isSuitable(doLog: Boolean): Boolean {
        val result = PatchProxy.proxy1Para(doLog, this, ProcThreadFetch::class.java, 34186)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return true
    }
}
