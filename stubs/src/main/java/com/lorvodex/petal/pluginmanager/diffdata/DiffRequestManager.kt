// Stand-in for the petal plugin framework's diff request manager (outside code that no registry serves): it asks no
// server for plugin updates, so requestDiff starts no request and reports false; the launch then fails with its own error.
package com.lorvodex.petal.pluginmanager.diffdata

import com.lorvodex.petal.core.common.base.IPluginDiffCallback

object DiffRequestManager {
    val instance = this
    val lock = Any()
    var lastRequestResult: Boolean? = null
    var lastError: Throwable? = null
    var lastRequestTime: Long = 0L

    fun getRequestLock(): Any = lock

    fun getRequestStartTime(): Long = lastRequestTime

    fun requestDiff(callback: IPluginDiffCallback?, force: Boolean): Boolean = false
}
