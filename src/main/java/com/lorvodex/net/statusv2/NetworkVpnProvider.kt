/*
 * Returns isWithVPN from the manager's active snapshot, or null when there is none.
 */
package com.lorvodex.net.statusv2

class NetworkVpnProvider : () -> Boolean? {

    lateinit var manager: AbsNetStatusManager

    override fun invoke(): Boolean? {
        return manager.activeNetworkInfo?.isWithVPN
    }
}
