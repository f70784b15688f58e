package com.lorvodex.net.dns

import okhttp3.Dns
import java.net.InetAddress

/**
 * 可以用 JSON 片段描述自身的 [Dns]。
 */
interface XYDns : Dns {

    override fun lookup(host: String?): List<InetAddress>

    /**
     * Default description holds only the resolver name.
     */
    fun toJson(): String {
        return "{${"\"dnsName\":\"XYDns\""}}"
    }

    /**
     * The resolver's name, as the debug info of a query records it.
     */
    fun getDnsName(): String {
        return "XYDns"
    }

    /**
     * Implementations override this to mark themselves as a fallback.
     */
    fun isFallback(): Boolean {
        return false
    }
}
