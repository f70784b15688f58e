/*
 * Resolves through the platform's InetAddress.getAllByName. Null, illegal-argument, unknown-host
 * and security errors become an empty list, so the method does not throw them. Filters from the
 * query run next, then an optional random shuffle. The result is also recorded in the query's info
 * text. isFallback returns true, so XYRealDns skips this resolver when a query ignores blocking
 * DNS.
 */
package com.lorvodex.net.dns

import android.util.Log
import com.lorvodex.net.dns.sort.XYRandomSorter
import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.logger.SkynetLogger
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.net.InetAddress
import java.net.UnknownHostException

open class XYSystemDnsImpl : XYSuperDns() {

    companion object {
        /**
         * Has an effect only together with the Android log tag check in isDisabled.
         */
        var disableDnsDebug = false
    }
    private val dnsName = "SystemDns"

    @TryCatchReviewed
    override fun resolve(queryParam: QueryParam): List<InetAddress> {
        val patchRedirect = PatchProxy.proxy1Para(queryParam, this, XYSystemDnsImpl::class.java, 33316)
        if (patchRedirect.isSupported) {
            return patchRedirect.result as MutableList<InetAddress>
        }
        // When disabled, the filters, sorting and info step below still run, on an empty list.
        var ipList: List<InetAddress> = if (isDisabled()) {
            emptyList()
        } else {
            try {
                InetAddress.getAllByName(queryParam.host).toList()
            } catch (e: NullPointerException) {
                ArrayList()
            } catch (e: IllegalArgumentException) {
                ArrayList()
            } catch (e: UnknownHostException) {
                ArrayList()
            } catch (e: SecurityException) {
                ArrayList()
            }
        }
        SkynetLogger.logVerbose(dnsName, "localdns:" + ipList)
        // Each filter receives the previous filter's output.
        for (filter in queryParam.filters) {
            ipList = filter.filter(ipList)
        }
        if (queryParam.isSortEnabled()) {
            XYRandomSorter.sort(ipList)
        }
        // XYRealDns prints this info text in debug builds through getInfoBuilder.
        queryParam.appendInfo("${getName()}IPList:$ipList")
        return ipList
    }

    override fun toJson(): String {
        val patchRedirect = PatchProxy.proxy0Para(this, XYSystemDnsImpl::class.java, 33322)
        if (patchRedirect.isSupported) {
            return patchRedirect.result as String
        }
        // Uses the fixed dnsName rather than getName(), so subclasses that override getName keep
        // this JSON.
        return "{\"dnsName\":\"$dnsName\"}"
    }

    fun isDisabled(): Boolean {
        val patchRedirect = PatchProxy.proxy0Para(this, XYSystemDnsImpl::class.java, 33313)
        if (patchRedirect.isSupported) {
            return patchRedirect.result as Boolean
        }
        // True only when the static flag is set and the "disabledns" tag is loggable at DEBUG
        // level.
        return disableDnsDebug && Log.isLoggable("disabledns", Log.DEBUG)
    }

    open fun getName(): String {
        val patchRedirect = PatchProxy.proxy0Para(this, XYSystemDnsImpl::class.java, 33321)
        if (patchRedirect.isSupported) {
            return patchRedirect.result as String
        }
        return dnsName
    }

    override fun isFallback(): Boolean {
        val patchRedirect = PatchProxy.proxy0Para(this, XYSystemDnsImpl::class.java, 33320)
        if (patchRedirect.isSupported) {
            return patchRedirect.result as Boolean
        }
        return true
    }
}
