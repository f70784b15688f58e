/*
 * Tracks a plugin's state like its base class, except that once the state is PENDING_DELETE,
 * update stores nothing; from any other state, new values pass to the base update.
 */
package com.lorvodex.petal.pluginmanager.entity

import com.lorvodex.petal.core.common.PluginInfo
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.robust.PatchProxy

class PetalUpdateUnit(pluginInfo: PluginInfo, pluginStatus: PluginState) :
    PetalStateFlowUnit(pluginInfo, pluginStatus) {
    // A plugin waiting for deletion keeps that state.
    override fun update(newState: PluginState) {
        if (PatchProxy.proxyVoid1Para(newState, this, PetalUpdateUnit::class.java, 43799)) return
        if (pluginStatus == PluginState.PENDING_DELETE) {
            return
        }
        super.update(newState)
    }
}
