/*
 * Declares three host-to-address lookups a DNS adapter must supply: primary, fallback and cached.
 */
package com.lorvodex.skynet.retrydns

import java.net.InetAddress

/**
 * ApiRetry Dns服务适配器；
 */
interface IApiRetryDnsProvider {
    fun lookup(host: String): List<InetAddress>

    fun lookupFallback(host: String): List<InetAddress>

    fun lookupCached(host: String): List<InetAddress>
}
