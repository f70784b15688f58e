/*
 * Reads the active snapshot's netType alias, maps it with NetSubType.fromAlias and compares the
 * result with _5G; yields null if any step is missing.
 */
package com.lorvodex.net.statusv2

import com.lorvodex.net.statusv2.enumeration.NetSubType

class NetworkIs5GProvider : () -> Boolean? {

    lateinit var manager: AbsNetStatusManager

    override fun invoke(): Boolean? {
        return manager.activeNetworkInfo?.netType?.let { alias ->
            NetSubType.fromAlias(alias)?.let { netSubType ->
                netSubType == NetSubType._5G
            }
        }
    }
}
