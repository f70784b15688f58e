/*
 * Marks this fetch strategy as suitable: unless PatchProxy takes over the call, isSuitable returns
 * true and ignores doLog.
 */
package com.lorvodex.utils.async.analysis.fetch

import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.async.analysis.impl.ISuitableThreadFetch

class TopThreadFetch : ISuitableThreadFetch {
    override fun isSuitable(doLog: Boolean): Boolean {
        val result = PatchProxy.proxy1Para(doLog, this, TopThreadFetch::class.java, 34533)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return true
    }

}
