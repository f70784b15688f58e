/*
 * Lets a query-based resolver also serve plain host lookups. lookup returns an empty list for a
 * null or empty host without calling resolve. Otherwise it wraps the host in a new QueryParam that
 * has only host set. toJson and isFallback keep the XYDns defaults.
 */
package com.lorvodex.net.dns

import com.lorvodex.robust.PatchProxy
import java.net.InetAddress
import java.net.UnknownHostException

abstract class XYSuperDns : XYDns {
    @Throws(UnknownHostException::class)
    override fun lookup(host: String?): List<InetAddress> {
        val patchRedirect = PatchProxy.proxy1Para(host, this, XYSuperDns::class.java, 33286)
        if (patchRedirect.isSupported) {
            return patchRedirect.result as MutableList<InetAddress>
        }
        if (host.isNullOrEmpty()) {
            return emptyList()
        }
        return resolve(QueryParam().also {
            it.host = host
        })
    }

    @Throws(UnknownHostException::class)
    abstract fun resolve(queryParam: QueryParam): List<InetAddress>
    override fun toJson(): String {
        val patchRedirect = PatchProxy.proxy0Para(this, XYSuperDns::class.java, 33291)
        if (patchRedirect.isSupported) {
            return patchRedirect.result as String
        }
        return super.toJson()
    }

    override fun isFallback(): Boolean {
        val patchRedirect = PatchProxy.proxy0Para(this, XYSuperDns::class.java, 33293)
        if (patchRedirect.isSupported) {
            return patchRedirect.result as Boolean
        }
        return super.isFallback()
    }
}
