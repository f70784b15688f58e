/*
 * Chains resolvers, asking each one in list order and returning the first non-empty answer. It
 * remembers which resolver answered so that toJson can report it alongside its own name.
 */
package com.lorvodex.net.dns

import com.lorvodex.utils.annotation.TryCatchReviewed
import java.net.InetAddress
import java.net.UnknownHostException

class XYPriorityDns private constructor() : XYDns {
    lateinit var name : String

    /**
     * 本次请求实际上使用了哪一个
     */
    private lateinit var subDns : String

    private lateinit var dnsList : List<XYDns>

    override fun toJson(): String {
        val nameStr = "\"dnsName\":\"$name\","
        val subDnsStr = "\"subDns\":\"$subDns\""
        return "{$nameStr$subDnsStr}"
    }

    @TryCatchReviewed
    override fun lookup(host: String?): List<InetAddress> {
        if (host.isNullOrEmpty()) {
            return emptyList()
        }
        var ips : List<InetAddress>? = null
        // An UnknownHostException from one resolver moves on to the next, while other exceptions
        // propagate. If no resolver answers, the last, empty result or a new empty list is
        // returned.
        dnsList.forEachIndexed { i, item ->
            try {
                ips = item.lookup(host)
                if (ips!!.isNotEmpty()) {
                    subDns = item.toJson()
                    return ips!!
                }
            } catch (e: UnknownHostException) {
            }
        }
        return ips ?: mutableListOf()
    }

    override fun isFallback(): Boolean {
        return super.isFallback()
    }

    class Builder {
        val dnsList = ArrayList<XYDns>()
    }
}
