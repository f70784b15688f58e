/*
 * Applies each state change to a plugin install record. It logs the move from the record's current
 * state to the new code, then writes that code into both the record and its pluginInfo. The record
 * is cached while the new code is below LOADING's.
 */
package com.lorvodex.petal.pluginmanager.state

import com.lorvodex.petal.core.common.PetalLog
import com.lorvodex.petal.core.common.PetalLogTag
import com.lorvodex.petal.core.common.PluginInstallRecord
import com.lorvodex.petal.core.common.PluginState
import com.lorvodex.petal.core.common.stateFromCode
import com.lorvodex.petal.core.common.stateName
import com.lorvodex.petal.pluginmanager.cache.PetalRuntimeCache

class PluginStateChangeListener(private val record: PluginInstallRecord): PluginStateMachineManager.OnStateChangeListener {
    override fun onStateChange(newSate: Int) {
        // The log runs before the update, so pluginStatus still holds the old code for the "from"
        // part.
        PetalLog.log {
            level = PetalLogTag.PetalLogLevel.PETAL_DEBUG
            tag = "petal_state_change"
            message = "${record.pluginName}:${record.pluginVersion} state from: ${stateName(stateFromCode(record.pluginStatus))} to: ${stateName(stateFromCode(newSate))}"
        }
        // A record marked PENDING_DELETE is never overwritten, so every later transition is logged
        // but has no effect on it.
        if (record.pluginStatus != PluginState.PENDING_DELETE.code) {
            record.pluginStatus = newSate
            record.pluginInfo.pluginStatus = newSate
            // Codes are compared numerically, so states from LOADING onward update the record in
            // memory without caching it.
            if (record.pluginStatus < PluginState.LOADING.code) {
                PetalRuntimeCache.cacheInstallRecord(record)
            }
        }
    }
}
