/*
 * A base plugin that keeps a lifecycle status and reports a tag name, which defaults to Unknown.
 * start and stop set the status, and isStarted and isIdle read it. A subclass that overrides start
 * or stop must call these versions for the status to change.
 */
package com.lorvodex.scalpel

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

open class ScalpelPlugin : IPlugin {
    open fun getTagName(): String {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, ScalpelPlugin::class.java, 47691)
        if (result.isSupported) {
            return result.result as String
        }
        return PluginTag.Unknown.name
    }

    open fun start() {
        if (PatchProxy.proxyVoid0Para(this, ScalpelPlugin::class.java, 47686)) {
            return
        }
        status = PluginStatus.PLUGIN_STARTED
    }

    open fun stop() {
        if (PatchProxy.proxyVoid0Para(this, ScalpelPlugin::class.java, 47687)) {
            return
        }
        status = PluginStatus.PLUGIN_STOPPED
    }

    /**
     * The status starts as PLUGIN_UNKNOWN, and nothing in this class sets PLUGIN_INITED or
     * PLUGIN_DESTROYED.
     */
    var status = PluginStatus.PLUGIN_UNKNOWN

    fun isStarted(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, ScalpelPlugin::class.java, 47697)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return status == PluginStatus.PLUGIN_STARTED
    }

    fun isIdle(): Boolean {
        val result = PatchProxy.proxy0Para(this, ScalpelPlugin::class.java, 47699)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // PLUGIN_DESTROYED counts as neither idle nor started, so a destroyed plugin returns false
        // from both checks.
        return status == PluginStatus.PLUGIN_STOPPED || status == PluginStatus.PLUGIN_INITED || status == PluginStatus.PLUGIN_UNKNOWN
    }
}
