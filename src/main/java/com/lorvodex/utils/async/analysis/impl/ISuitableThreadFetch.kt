package com.lorvodex.utils.async.analysis.impl

/**
 * A way of listing the process's threads; isSuitable tells whether it works on this device.
 */
interface ISuitableThreadFetch {
    fun isSuitable(doLog: Boolean): Boolean
}
