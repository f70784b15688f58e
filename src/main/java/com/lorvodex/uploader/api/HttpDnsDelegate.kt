package com.lorvodex.uploader.api

import java.net.InetAddress

/**
 * HTTP DNS that the app lends the uploader (RobusterConfiguration.initialize).
 */
interface HttpDnsDelegate {
    fun getHttpDnsIpList(address: String): MutableList<String>

    fun httpDnsInitialized(): Boolean

    fun httpDnsLookup(hostName: String): MutableList<InetAddress>
}
