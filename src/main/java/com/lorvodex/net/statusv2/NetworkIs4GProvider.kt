/*
 * Reads the active snapshot's netType alias, maps it with NetSubType.fromAlias and compares the
 * result with _4G; yields null if any step is missing.
 */
package com.lorvodex.net.statusv2

import com.lorvodex.net.statusv2.enumeration.NetSubType

class NetworkIs4GProvider : () -> Boolean? {

    lateinit var manager: AbsNetStatusManager

    override fun invoke(): Boolean? {
        return manager.activeNetworkInfo?.netType?.let { netType ->
            NetSubType.fromAlias(netType)?.let { netSubType ->
                netSubType == NetSubType._4G
            }
        }
    }
}
