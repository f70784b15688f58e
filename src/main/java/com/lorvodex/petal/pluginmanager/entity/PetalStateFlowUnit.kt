/*
 * Pairs a plugin with its current state, which update overwrites unless PatchProxy handles the
 * call; subclasses may override update to filter changes.
 */
package com.lorvodex.petal.pluginmanager.entity

import com.lorvodex.petal.core.common.PluginInfo
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.robust.PatchProxy

open class PetalStateFlowUnit(var pluginInfo: PluginInfo, var pluginStatus: PluginState) {
    open fun update(newState: PluginState) {
        if (PatchProxy.proxyVoid1Para(newState, this, PetalStateFlowUnit::class.java, 43785)) return
        pluginStatus = newState
    }
}
