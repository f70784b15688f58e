/*
 * Sends network-toolkit log messages to whatever ILogger the host has plugged in, and prefixes
 * every tag with NET-TOOL-. The IfEnabled variants check XYNetworkToolkit.enabled first, and the
 * lambda forms build their message only when that flag is set.
 */
package com.lorvodex.net.utils

import com.lorvodex.net.XYNetworkToolkit

object XYNTLogger {
    /**
     * Stays null until a host assigns one, and while it is null every log call is dropped by the
     * safe call.
     */
    var logger: ILogger? = null

    interface ILogger {
        fun d(tag: String, msg: String)
        fun e(tag: String, msg: String)
        fun i(tag: String, msg: String)
    }

    fun logProbe(msg: String) {
        logDebug("ProbeService", msg)
    }

    fun logProbeIfEnabled(msg: String) {
        if (XYNetworkToolkit.enabled) {
            logDebug("ProbeService", msg)
        }
    }

    fun logNqe(msg: String) {
        logDebug("NQEService", msg)
    }

    fun logNqeIfEnabled(block: () -> String) {
        if (XYNetworkToolkit.enabled) {
            logDebug("NQEService", block.invoke())
        }
    }

    fun logUserAwarenessIfEnabled(block: () -> String) {
        if (XYNetworkToolkit.enabled) {
            logDebug("UserNetworkAwareness", block.invoke())
        }
    }

    fun logError(subTag: String, msg: String) {
        logger?.e("NET-TOOL-$subTag", msg)
    }

    fun logInfo(subTag: String, msg: String) {
        logger?.i("NET-TOOL-$subTag", msg)
    }

    fun logDebug(subTag: String, msg: String) {
        logger?.d("NET-TOOL-$subTag", msg)
    }
}
