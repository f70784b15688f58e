/*
 * Reports whether the manager's active snapshot has an IPv6 stack; yields null when the snapshot
 * or its ipStack alias is missing, or the alias is unrecognized.
 */
package com.lorvodex.net.statusv2

import com.lorvodex.net.statusv2.enumeration.IPStack

class NetworkIPv6Provider : () -> Boolean? {

    lateinit var manager: AbsNetStatusManager

    override fun invoke(): Boolean? {
        return manager.activeNetworkInfo?.ipStack?.let { alias ->
            IPStack.fromAlias(alias)?.let { ipStack ->
                ipStack == IPStack.IPv6
            }
        }
    }
}
