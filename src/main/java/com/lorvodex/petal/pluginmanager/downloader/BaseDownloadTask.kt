/*
 * Holds the state of one plugin download: the plugin's info, the listener to notify, optional
 * patch data, timing, and flags such as local, silent, restart and forced update. Several flag
 * accessors, equals and compareTo first ask PatchProxy for a result and use it when isSupported is
 * true; otherwise they fall back to the stored field or the default logic. Tasks are equal and
 * hash by pluginInfo alone, so hashed collections hold one task per plugin. Subclasses supply
 * updatePriority.
 */
package com.lorvodex.petal.pluginmanager.downloader

import com.lorvodex.petal.core.common.PatchData
import com.lorvodex.petal.core.common.PluginInfo
import com.lorvodex.petal.core.common.PluginPatch
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

abstract class BaseDownloadTask(
    val pluginInfo: PluginInfo,
    val listener: IPluginDownloadListener,
    var patchData: PatchData? = null,
    var pluginPatch: PluginPatch? = null,
    var tryDownloadPatch: Boolean = false,
    var startTime: Long = 0L,
    var downloadTime: Long = 0L,
    isLocal: Boolean = false,
) : Comparable<BaseDownloadTask> {

    /**
     * The getter returns the proxied value when one is supported, else the stored field; the
     * setter keeps the new value only when proxyVoid1Para returns false, so a true return discards
     * the write. The other proxied flags below follow the same pattern.
     */
    var isLocal = isLocal
        get() {
            val result: PatchProxyResult = PatchProxy.proxy0Para(this, BaseDownloadTask::class.java, 42077)
            if (result.isSupported) {
                return result.result as Boolean
            }
            return field
        }
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, BaseDownloadTask::class.java, 42078)) {
                return
            }
            field = value
        }

    var silentDownload = false
        get() {
            val result: PatchProxyResult = PatchProxy.proxy0Para(this, BaseDownloadTask::class.java, 42079)
            if (result.isSupported) {
                return result.result as Boolean
            }
            return field
        }
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, BaseDownloadTask::class.java, 42081)) {
                return
            }
            field = value
        }

    var needsRestart: Boolean = false
        get() {
            val result: PatchProxyResult = PatchProxy.proxy0Para(this, BaseDownloadTask::class.java, 42082)
            if (result.isSupported) {
                return result.result as Boolean
            }
            return field
        }
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, BaseDownloadTask::class.java, 42084)) {
                return
            }
            field = value
        }

    /**
     * Unlike the flags above, this and the fields below are read and written directly with no
     * proxy check.
     */
    var downloadFinished: Boolean = false

    var forceUpdate: Boolean = false
        get() {
            val result: PatchProxyResult = PatchProxy.proxy0Para(this, BaseDownloadTask::class.java, 42086)
            if (result.isSupported) {
                return result.result as Boolean
            }
            return field
        }
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, BaseDownloadTask::class.java, 42088)) {
                return
            }
            field = value
        }

    var errorMessage = ""

    var retryCount = 0

    var reused = false

    var reuseSource = ""

    var version = "0.0.0"

    /**
     * Values rise with declared order: DEFAULT is 0, URGENT is 1 and IMMEDIATE is 2.
     */
    enum class DownloadPriority(private val value: Int) {
        DOWNLOAD_DEFAULT(0),
        DOWNLOAD_URGENT(1),
        DOWNLOAD_IMMEDIATE(2);

        fun toInt(): Int {
            return value
        }
    }

    abstract fun updatePriority(downloadPriority: DownloadPriority)

    /**
     * Unless proxied, returns true only for another BaseDownloadTask with an equal pluginInfo; two
     * tasks for the same plugin with different retryCount or patchData still count as equal.
     */
    override fun equals(other: Any?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy1Para(other, this, BaseDownloadTask::class.java, 42090)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (other == null) return false
        if (other !is BaseDownloadTask) return false
        return this.pluginInfo == other.pluginInfo
    }

    /**
     * Subtracting the priorities gives a negative result when this task's pluginPriority is lower,
     * so with 3 against 5 the result is -2 and this task sorts first.
     */
    override fun compareTo(other: BaseDownloadTask): Int {
        val result: PatchProxyResult = PatchProxy.proxy1Para(other, this, BaseDownloadTask::class.java, 42091)
        if (result.isSupported) {
            return result.result as Int
        }
        return pluginInfo.pluginPriority - other.pluginInfo.pluginPriority
    }

    /**
     * Uses only pluginInfo, matching equals, and is not routed through PatchProxy.
     */
    override fun hashCode(): Int {
        return pluginInfo.hashCode()
    }
}
