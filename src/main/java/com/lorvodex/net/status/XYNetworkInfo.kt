/*
 * Holds one snapshot of network state: availability flags, DNS data, type codes, proxy, IP stacks,
 * Wi-Fi details and a simplified type. Callers fill the mutable fields, then read
 * isNetworkAvailable, which combines three of the nullable flags. Several accessors ask PatchProxy
 * first, and when it takes the call they skip the field read or write.
 */
package com.lorvodex.net.status

import android.net.ProxyInfo
import com.lorvodex.robust.PatchProxy
import java.util.concurrent.CopyOnWriteArraySet

class XYNetworkInfo {
    /**
     * Null means not yet known; when PatchProxy handles the set, the field keeps its old value.
     */
    var isAvailable: Boolean? = null
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, XYNetworkInfo::class.java, 47909)) {
                return
            }
            field = value
        }
    var isConnected: Boolean? = null
        get() {
            val r = PatchProxy.proxy0Para(this, XYNetworkInfo::class.java, 47910)
            if (r.isSupported) {
                return r.result as Boolean?
            }
            return field
        }
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, XYNetworkInfo::class.java, 47911)) {
                return
            }
            field = value
        }
    var dnsDomains: String = ""
    var dnsIps: String = ""
    var networkTypeName: String? = null
    var networkSubTypeName: String? = null
    /**
     * Both type codes stay at -1 until a caller assigns them.
     */
    var networkType: Int = -1
    var networkSubType: Int = -1
    var httpProxyInfo: ProxyInfo? = null
    /**
     * Copy-on-write set: each stack appears at most once, and iteration sees a snapshot while
     * another thread adds.
     */
    var supportIpStacks = CopyOnWriteArraySet<XYIpType>()
    var haveGlobalIpv6 = false
    var ifName: String = ""
    var ssid: String = "unknown"
        get() {
            return field
        }
    var isWifiEnable: Boolean? = null
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, XYNetworkInfo::class.java, 47923)) {
                return
            }
            field = value
        }
        get() {
            return field
        }
    var xySimpleType = XYSimpleNetType._UNKNOWN
        get() {
            return field
        }
    var isCaptivePortal: Boolean? = null
        get() {
            return field
        }
    /**
     * When non-null, this flag alone decides isNetworkAvailable.
     */
    var internetCapability: Boolean? = null
        get() {
            val r = PatchProxy.proxy0Para(this, XYNetworkInfo::class.java, 47927)
            if (r.isSupported) {
                return r.result as Boolean?
            }
            return field
        }
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, XYNetworkInfo::class.java, 47929)) {
                return
            }
            field = value
        }

    /**
     * Prefers internetCapability when it is set; otherwise isConnected and isAvailable must both
     * be true, so any null among them gives false. Example: capability false with both flags true
     * returns false; capability null, connected true, available null also returns false.
     */
    fun isNetworkAvailable(): Boolean {
        val r = PatchProxy.proxy0Para(this, XYNetworkInfo::class.java, 47931)
        if (r.isSupported) {
            return r.result as Boolean
        }
        val capability = internetCapability
        return if (capability != null) {
            capability == true
        } else {
            isConnected == true && isAvailable == true
        }
    }

    override fun toString(): String {
        return "XYNetworkInfo(isAvailable=$isAvailable, isConnected=$isConnected, dnsDomains='$dnsDomains', dnsIps='$dnsIps', networkTypeName=$networkTypeName, networkSubTypeName=$networkSubTypeName, networkType=$networkType, networkSubType=$networkSubType, httpProxyInfo=$httpProxyInfo, supportIpStacks=$supportIpStacks, haveGlobalIpv6=$haveGlobalIpv6, ifName='$ifName', ssid='$ssid', isWifiEnable=$isWifiEnable, xySimpleType=$xySimpleType, internetCapability=$internetCapability)"
    }


}
