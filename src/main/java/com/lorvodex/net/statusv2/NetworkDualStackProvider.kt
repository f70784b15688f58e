/*
 * Reports whether the manager's active snapshot has a Dual IP stack; yields null when the snapshot
 * or its ipStack alias is missing, or the alias is unrecognized.
 */
package com.lorvodex.net.statusv2

import com.lorvodex.net.statusv2.enumeration.IPStack

class NetworkDualStackProvider : () -> Boolean? {

    lateinit var manager: AbsNetStatusManager

    override fun invoke(): Boolean? {
        return manager.activeNetworkInfo?.ipStack?.let { alias ->
            IPStack.fromAlias(alias)?.let { ipStack ->
                ipStack == IPStack.Dual
            }
        }
    }
}
