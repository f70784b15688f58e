/*
 * Maps the active snapshot's ipStack alias through IPStack.fromAlias, yielding null whenever the
 * snapshot or the alias is absent.
 */
package com.lorvodex.net.statusv2

import com.lorvodex.net.statusv2.enumeration.IPStack

class NetworkIpStackProvider : () -> IPStack? {

    lateinit var manager: AbsNetStatusManager

    override fun invoke(): IPStack? {
        return manager.activeNetworkInfo?.ipStack?.let { IPStack.fromAlias(it) }
    }
}
