package com.lorvodex.net.utils

import java.net.InetAddress

/**
 * Text form of an address for the network snapshot (written from its caller in XYNetworkConnManager).
 */
object XYIpFormatUtil {

    fun formatIpAddress(inetAddress: InetAddress): String {
        return inetAddress.hostAddress ?: ""
    }
}
