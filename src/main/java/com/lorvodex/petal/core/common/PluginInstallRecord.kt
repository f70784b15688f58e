/*
 * Holds one plugin's install metadata plus a mutable status code and a flow marker that moves from
 * init to in progress to end through flowing() and flowEnd(). Each of those calls, isFlowing() and
 * joinLine() takes the record's own lock. Two records with equal pluginInfo count as the same key
 * in sets and maps.
 */
package com.lorvodex.petal.core.common

class PluginInstallRecord(
    val pluginName: String,
    val pluginVersion: String,
    val pluginVersionCode: Int,
    val minAppVersion: Int,
    val abi: String,
    val pluginInfo: PluginInfo,
    var pluginStatus: Int = PluginState.NO_STATE.findStateCode()
) {

    companion object {
        const val FLOW_STATE_INIT = 0
        const val FLOW_STATE_ING = 1
        const val FLOW_STATE_END = 2
    }

    /**
     * Volatile, so isFlowing() and direct reads see the latest value across threads; assigning
     * through the public setter bypasses the lock.
     */
    @Volatile
    var flowState = FLOW_STATE_INIT

    private var isAutoLine: Boolean = true

    fun flowing() {
        synchronized(this) {
            flowState = FLOW_STATE_ING
        }
    }

    fun flowEnd() {
        synchronized(this) {
            flowState = FLOW_STATE_END
        }
    }

    fun isFlowing(): Boolean {
        synchronized(this) {
            return flowState == FLOW_STATE_ING
        }
    }

    @Synchronized
    fun joinLine(line: Boolean) {
        // Only a false argument changes anything, so once cleared, isAutoLine stays false.
        if (!line) {
            this.isAutoLine = false
        }
    }

    // Equality and hash are delegated to pluginInfo.
    override fun equals(other: Any?): Boolean {
        return other is PluginInstallRecord && pluginInfo == other.pluginInfo
    }

    override fun hashCode(): Int {
        return pluginInfo.hashCode()
    }

    fun isAutoLine(): Boolean {
        return isAutoLine
    }

    // Format: versionCode-status-minAppVersion
    fun parseValue(): String {
        // For example, version code 12, status 4 and minimum app version 30 give "12-4-30".
        return "$pluginVersionCode-$pluginStatus-$minAppVersion"
    }
}
