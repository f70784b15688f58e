/*
 * Keeps one snapshot of the device's active network (type, connection state, Wi-Fi SSID, IP
 * stacks, DNS, proxy, interface name) and answers connectivity questions from it.
 * XYNetworkCallback events post a delayed refreshNetworkInfo onto handler. Each refresh builds a
 * fresh XYNetworkInfo through createNetworkInfo and the fill helpers, swaps it into
 * currentNetworkInfo, and passes the old and new snapshots to every registered
 * XYNetworkInfoCallback. Before the first refresh, or while internet capability is unknown,
 * queries ask ConnectivityManager directly, at most once per second. The system managers are
 * looked up lazily from context, so context or the managers must be set before any query returns
 * real data.
 */
package com.lorvodex.net.status

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.telephony.TelephonyManager

import com.lorvodex.net.utils.TrackerTimeUtil
import com.lorvodex.net.utils.XYIpFormatUtil
import com.lorvodex.net.utils.XYNTLogger
import com.lorvodex.net.utils.XYNetworkTypeUtil

import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 网络信息Manager
 * 在网络变化时更新XYNetworkInfo的内容
 */
@SuppressLint("StaticFieldLeak")
@Deprecated("Broken implementation. Only used by XYRedVpnManager.")
internal object XYNetworkConnManager : XYISignalStrengthEstimator, XYINetStatusEstimator {
    /**
     * Starts true so the first onAvailable removes the queued refreshRunnable before posting its
     * own refresh; onAvailable then sets it to false and nothing shown sets it back.
     */
    private var pendingRefresh = true
    /**
     * Set by refreshNetworkInfo; once true, networkIsConnected reads the snapshot instead of
     * querying the system.
     */
    var firstRefreshDone = false
    /**
     * Replaced whole on each refresh, but onCapabilitiesChanged also writes internetCapability
     * into it in place between refreshes.
     */
    private var currentNetworkInfo = XYNetworkInfo()
    /**
     * Target of every delayed refresh post; while it is null, the callbacks' posts do nothing.
     */
    private var handler: NetworkHandler? = null
    val handlerThread by lazy { HandlerThread("XYNetworkConnManager") }
    /**
     * Kept as a field so onAvailable can remove this exact Runnable from handler's queue.
     */
    val refreshRunnable = Runnable { firstRefreshCallback() }
    class NetworkHandler : Handler()
    private var registered = AtomicBoolean(false)
    var connectivityManager: ConnectivityManager? = null
    var wifiManager: WifiManager? = null
    var telephonyManager: TelephonyManager? = null
    var context: Context? = null
    /**
     * CopyOnWriteArrayList iterates over a snapshot, so changes to the list during notifyCallbacks
     * don't affect the loop already running.
     */
    private var callbacks: MutableList<XYNetworkInfoCallback> = CopyOnWriteArrayList<XYNetworkInfoCallback>()
    private var cachedNetworkInfo: NetworkInfo? = null
    /**
     * Starts at 0, so the first getCachedActiveNetworkInfo call queries the system once uptime
     * exceeds GET_NETWORKINFO_INTERVAL.
     */
    private var lastNetworkInfoTime: Long = 0

    /**
     * 首次刷新XYNetworkInfo的回调
     */
    private fun firstRefreshCallback() {
        XYNTLogger.logInfo(TAG, "firstRefreshCallback")
        XYNTLogger.logDebug(TAG,"firstRefreshCallback refreshXYNetworkInfo")
        refreshNetworkInfo()
    }

    /**
     * 当前网络是否有Internet能力
     */
    fun hasInternetCapability(): Boolean {
        // An unknown (null) capability counts as false here, whereas networkIsAvailable treats
        // null as a reason to ask the system.
        return currentNetworkInfo.internetCapability == true
    }

    /**
     * 当前网络是否为Wifi
     */
    fun isWifiNetwork(): Boolean {
        return currentNetworkInfo.xySimpleType == XYSimpleNetType._WIFI
    }

    /**
     * 当前网络是否为移动网络
     */
    fun isMobile(): Boolean {
        // _VPN and _UNKNOWN are not counted as mobile.
        return currentNetworkInfo.xySimpleType in listOf(XYSimpleNetType._2G, XYSimpleNetType._3G, XYSimpleNetType._4G, XYSimpleNetType._5G)
    }

    /**
     * 填充支持的IP协议类型
     */
    private fun fillLinkAddresses(linkProperties: LinkProperties?, tempXYNetworkInfo: XYNetworkInfo) {
        // With no link properties, supportIpStacks and haveGlobalIpv6 keep their XYNetworkInfo
        // defaults.
        if (linkProperties != null) {
            fillIpTypes(tempXYNetworkInfo, linkProperties)
        }
    }

    /**
     * 根据网络类型填充captivePortal字段
     */
    private fun fillNetworkType(newXYNetworkInfo: XYNetworkInfo) {
        // Reads networkType and networkTypeName, so it only gives a meaningful result after
        // fillNetworkTypeInfo has filled them.
        newXYNetworkInfo.isCaptivePortal =
            XYNetworkTypeUtil.isMobileNetworkType(newXYNetworkInfo.networkType, newXYNetworkInfo.networkTypeName ?: "")
    }

    /**
     * 填充Wifi信息
     */
    private fun fillWifiInfo(tempXYNetworkInfo: XYNetworkInfo) {
        try {
            // When Wi-Fi is disabled, wifiManager is null, or the call throws, isWifiEnable and
            // ssid keep their defaults.
            if (wifiManager?.isWifiEnabled == true) {
                tempXYNetworkInfo.isWifiEnable = true
                // Falls back to the literal whenever connectionInfo or its ssid is null.
                tempXYNetworkInfo.ssid = wifiManager?.connectionInfo?.ssid ?: "<unknown ssid>"
            }
        } catch (e: Exception) {
            XYNTLogger.logError(TAG, e.toString())
        }
    }

    /**
     * 填充SimpleNetworkType
     */
    private fun fillSimpleNetType(tempXYNetworkInfo: XYNetworkInfo) {
        determineSimpleNetType(tempXYNetworkInfo)
    }

    /**
     * 填充网卡名称
     */
    private fun fillInterfaceName(tempXYNetworkInfo: XYNetworkInfo, linkProperties: LinkProperties?) {
        val interfaceName = linkProperties?.interfaceName
        tempXYNetworkInfo.ifName = interfaceName ?: ""
    }

    /**
     * 填充连接状态
     */
    private fun fillConnectionState(tempXYNetworkInfo: XYNetworkInfo, networkInfo: NetworkInfo) {
        tempXYNetworkInfo.isConnected = networkInfo.isConnected
        tempXYNetworkInfo.isAvailable = networkInfo.isAvailable
    }

    /**
     * 填充网络DNS信息
     */
    private fun fillDnsInfo(linkProperties: LinkProperties?, tempXYNetworkInfo: XYNetworkInfo) {
        // Each server is followed by ";", so two servers give "<first>;<second>;" and none give an
        // empty string.
        val dnsIpsBuilder = StringBuffer()
        linkProperties?.dnsServers?.let {
            for (inetAddress in it) {
                val dnsIp = XYIpFormatUtil.formatIpAddress(inetAddress)
                dnsIpsBuilder.append(dnsIp)
                dnsIpsBuilder.append(";")
            }
        }
        // Null domains are stored as "".
        tempXYNetworkInfo.dnsDomains = linkProperties?.domains ?: ""
        tempXYNetworkInfo.dnsIps = dnsIpsBuilder.toString()
    }

    private fun fillProxyInfo(linkProperties: LinkProperties?, tempXYNetworkInfo: XYNetworkInfo) {
        tempXYNetworkInfo.httpProxyInfo = linkProperties?.httpProxy
    }

    /**
     * 填充网络类型信息
     */
    private fun fillNetworkTypeInfo(tempXYNetworkInfo: XYNetworkInfo, networkInfo: NetworkInfo) {
        tempXYNetworkInfo.networkTypeName = networkInfo.typeName
        tempXYNetworkInfo.networkSubTypeName = networkInfo.subtypeName
        tempXYNetworkInfo.networkType = networkInfo.type
        tempXYNetworkInfo.networkSubType = networkInfo.subtype
    }

    /**
     * 网络回调
     */
    class XYNetworkCallback : ConnectivityManager.NetworkCallback() {
        /**
         * Every refresh is posted 100 ms after the event, and onAvailable is the only event that
         * cancels the initial refreshRunnable.
         */
        override fun onAvailable(network: Network) {
            XYNTLogger.logInfo(TAG, "$network onAvailable")
            if (pendingRefresh) {
                handler?.removeCallbacks(refreshRunnable)
            }
            pendingRefresh = false
            handler?.postDelayed(
                { refreshNetworkInfo() }, 100
            )
            XYNTLogger.logInfo(TAG, "XYNetworkInfo: onAvailable, network:${network}")
        }

        /**
         * Leaves pendingRefresh alone, so a still-queued refreshRunnable also runs.
         */
        override fun onLost(network: Network) {
            XYNTLogger.logInfo(TAG, "$network onLost")
            handler?.postDelayed(
                { refreshNetworkInfo()}, 100
            )
            XYNTLogger.logInfo(TAG, "XYNetworkInfo: onLost, network:${network}")
        }

        override fun onUnavailable() {
            XYNTLogger.logInfo(TAG, "onUnavailable")
            handler?.postDelayed({ refreshNetworkInfo() }, 100)
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            // The value comes from whichever network raised the event; the code does not check
            // that it is the active one.
            val hasInternetCapability = networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            XYNTLogger.logInfo(TAG, "$network onCapabilitiesChanged:${networkCapabilities}")
            // Written in place with no callback notification; the next full refresh overwrites it
            // with what createNetworkInfo reads.
            currentNetworkInfo.internetCapability = hasInternetCapability
            // Strictly greater than Q, so the extra logging only runs on API 30 and above.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                XYNTLogger.logInfo(TAG, "signalStrength:${networkCapabilities.signalStrength}")
                XYNTLogger.logInfo(
                    TAG, "downStreamBandwidth Kpbs:${networkCapabilities.linkDownstreamBandwidthKbps} " +
                            "upStreamBandwidth Kpbs:${networkCapabilities.linkUpstreamBandwidthKbps}"
                )
            }
        }

        /**
         * Only logs; link changes trigger no refresh here.
         */
        override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
            XYNTLogger.logInfo(TAG,"$network onLinkPropertiesChanged:${linkProperties}")
        }

        companion object {
            private const val TAG = "XYNetworkCallback"
        }
    }

    /**
     * Fills only the managers that are still null, so repeated calls cost little. A null context
     * or any exception leaves them null, and every later query then yields null or false.
     */
    private fun initSystemServiceManager() {
        try {
            if (connectivityManager == null) {
                connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            }
            if (wifiManager == null) {
                // The Wi-Fi manager is taken from the application context, the other two from
                // context itself.
                wifiManager = context?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            }
            if (telephonyManager == null) {
                telephonyManager = context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            }
        } catch (e: Exception) {
        }
        XYNTLogger.logInfo(
            TAG,
            "initSystemServiceManager,  connectivityManager:$connectivityManager, wifiManager:$wifiManager, telephonyManager:$telephonyManager"
        )
    }

    /**
     * 获取网络状态
     */
    fun networkIsConnected(): Boolean {
        // Before the first refresh this falls back to the throttled system query. After it, the
        // snapshot is used, and a null isConnected counts as not connected.
        return if (firstRefreshDone)  {
            currentNetworkInfo.isConnected ?: false
        } else {
            initSystemServiceManager()
            val networkInfo = getCachedActiveNetworkInfo()
            return (networkInfo != null && networkInfo.isConnected)
        }
    }

    /**
     * 获取网络是否可用
     */
    override fun networkIsAvailable(): Boolean {
        // Non-null means a refresh found capabilities or onCapabilitiesChanged ran; a refresh with
        // no active network sets it back to null, which sends this path to the throttled system
        // query.
        var isAvailable = if (currentNetworkInfo.internetCapability != null) {
            currentNetworkInfo.isNetworkAvailable()
        } else {
            initSystemServiceManager()
            val networkInfo = getCachedActiveNetworkInfo()
            networkInfo != null && networkInfo.isAvailable
        }
        XYNTLogger.logDebug(TAG, "networkIsAvailable, isAvailable:$isAvailable")
        return isAvailable
    }

    /**
     * 获取默认网络
     */
    private fun getActiveNetwork(): Network? {
        // When activeNetwork is null, falls back to matching the legacy active NetworkInfo against
        // allNetworks.
        var network = connectivityManager?.activeNetwork
        XYNTLogger.logInfo(TAG, "getActiveNetwork, ConnectivityManager#activeNetwork, network:$network")
        if (network == null) {
            network = getActivityNetworkOnLollipop()
            XYNTLogger.logInfo(TAG, "getActiveNetwork, getActivityNetworkOnLollipop, network:$network")
        }
        return network
    }

    /**
     * Shared by networkIsConnected and networkIsAvailable, so both may see a result up to
     * GET_NETWORKINFO_INTERVAL old.
     */
    @SuppressLint("MissingPermission")
    private fun getCachedActiveNetworkInfo(): NetworkInfo? {
        // Queries the system at most once per GET_NETWORKINFO_INTERVAL (1000 ms). Calls at 5000 ms
        // and 5400 ms share one query, and a call at 6100 ms queries again. The timestamp advances
        // even when no active network is found, and cachedNetworkInfo is then cleared to null.
        if (TrackerTimeUtil.elapsedRealtime() - lastNetworkInfoTime > GET_NETWORKINFO_INTERVAL) {
            val network = getActiveNetwork()
            if (network != null) {
                cachedNetworkInfo = queryNetworkInfo(network)
            } else {
                cachedNetworkInfo = null
            }
            lastNetworkInfoTime = TrackerTimeUtil.elapsedRealtime()
        }
        return cachedNetworkInfo
    }

    @SuppressLint("MissingPermission")
    fun getActivityNetworkOnLollipop(): Network? {
        // Compares each network in allNetworks with the legacy active NetworkInfo on type, subtype
        // and extraInfo. The first match in list order wins, so two Wi-Fi networks with equal
        // extraInfo return whichever comes first.
        val activeNetworkInfo = connectivityManager?.activeNetworkInfo
        connectivityManager?.allNetworks?.forEach { network ->
            val networkInfo = queryNetworkInfo(network)
            if (activeNetworkInfo != null && networkInfo != null
                && networkInfo.type == activeNetworkInfo.type
                && networkInfo.subtype == activeNetworkInfo.subtype
                && networkInfo.extraInfo == activeNetworkInfo.extraInfo
            ) {
                XYNTLogger.logInfo(TAG, "getActivityNetworkOnLollipop, result:$network")
                return network
            }
        }

        XYNTLogger.logInfo(TAG, "XYNetworkConnManager#getActivityNetworkOnLollipop result is null.")
        // Reached when connectivityManager is null, there is no active NetworkInfo, or no network
        // matched.
        return null
    }

    /**
     * 查询网络信息
     */
    @SuppressLint("MissingPermission")
    private fun queryNetworkInfo(network : Network) : NetworkInfo? {
        // Any exception becomes null, so callers treat a failed lookup the same as a network
        // without info.
        return try {
            connectivityManager?.getNetworkInfo(network)
        } catch (e: Exception) {
            XYNTLogger.logInfo(TAG, "ConnectivityManager#getNetworkInfo occurred NPE")
            null
        }
    }

    /**
     * 当网络发生变化的时候尝试更新XYNetworkInfo
     * 其具体表现为以下几类回调
     * @see XYNetworkCallback.onAvailable
     * @see XYNetworkCallback.onLost
     * @see XYNetworkCallback.onUnavailable
     */
    private fun refreshNetworkInfo() {
        var newNetworkInfo = createNetworkInfo()
        val oldNetwork = currentNetworkInfo
        // The snapshot is swapped before callbacks run, so getters called from a callback already
        // see the new state.
        currentNetworkInfo = newNetworkInfo
        firstRefreshDone = true
        // Callbacks are invoked on every refresh, even when old and new describe the same network.
        notifyCallbacks(
            oldNetwork,
            currentNetworkInfo
        )
        XYNTLogger.logDebug(TAG, "XYNetworkInfo Compare:\nold:${oldNetwork}\nnew:$currentNetworkInfo")
    }

    /**
     * 通知注册的callback
     */
    private fun notifyCallbacks(old: XYNetworkInfo, new: XYNetworkInfo) {
        for (callback in callbacks) {
            try {
                // One failing callback is logged and skipped, so the rest are still notified.
                callback.onNetworkInfoChanged(old, new)
            } catch (e: Exception) {
                XYNTLogger.logError(TAG, "network info invoke callback failed,e:$e")
            }
        }
    }

    /**
     * 根据当前连接的网络特征创建对应的XYNetworkInfo
     */
    private fun createNetworkInfo(): XYNetworkInfo {
        val networkInfo = XYNetworkInfo()
        val network = getActiveNetwork()
        // Only NullPointerException is caught; other exceptions propagate to refreshNetworkInfo.
        val capabilities = try {
            connectivityManager?.getNetworkCapabilities(network)
        } catch (e: NullPointerException) {
            XYNTLogger.logError(TAG, "createXYNetworkInfo, connectivityManager#getNetworkCapabilities exception, e" + e.message)
            null
        }
        val hasInternetCapability = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Null when there is no active network or no capabilities, which makes networkIsAvailable
        // fall back to the system query.
        networkInfo.internetCapability = hasInternetCapability
        
        val activeNetworkInfo: NetworkInfo? = if (network != null) queryNetworkInfo(network) else null
        
        XYNTLogger.logDebug(TAG, "createXYNetworkInfo, capabilities:$capabilities, hasInternetCapability:$hasInternetCapability, activeNetworkInfo:${activeNetworkInfo}")
        
        // Without NetworkInfo, the snapshot carries only internetCapability, and every other field
        // keeps its default.
        if (activeNetworkInfo != null) {
            // The order matters: fillSimpleNetType and fillNetworkType read the type fields this
            // call writes.
            fillNetworkTypeInfo(networkInfo, activeNetworkInfo)
            fillConnectionState(networkInfo, activeNetworkInfo)
            fillWifiInfo(networkInfo)
            fillSimpleNetType(networkInfo)
            fillNetworkType(networkInfo)
            // Link properties are fetched once and shared by the four fills below, all for the
            // same network.
            val prop = connectivityManager?.getLinkProperties(network)
            fillLinkAddresses(prop, networkInfo)
            fillDnsInfo(prop, networkInfo)
            fillProxyInfo(prop, networkInfo)
            fillInterfaceName(networkInfo, prop)
        } else {
            XYNTLogger.logInfo(TAG, "The current active network info is null.")
        }

        return networkInfo
    }

    private fun fillIpTypes(xyNetworkInfo: XYNetworkInfo, linkProperties: LinkProperties) {
        val linkAddresses = linkProperties.linkAddresses
        // Every address adds its family to supportIpStacks, so a link with one IPv4 and two IPv6
        // addresses adds IPV4 once and IPV6 twice.
        linkAddresses.forEach { linkAddress ->
            val address: InetAddress = linkAddress.address
            if (address is Inet4Address) {
                xyNetworkInfo.supportIpStacks.add(XYIpType.IPV4)
            } else if (address is Inet6Address) {
                xyNetworkInfo.supportIpStacks.add(XYIpType.IPV6)
                // Only an IPv6 address that is not link-local, loopback, multicast or wildcard
                // sets the flag, so fe80::1 alone leaves it unset. It is only ever set to true
                // here.
                if (!(address as Inet6Address).isLinkLocalAddress &&
                    !(address as Inet6Address).isLoopbackAddress &&
                    !(address as Inet6Address).isMulticastAddress &&
                    !(address as Inet6Address).isAnyLocalAddress) {
                    xyNetworkInfo.haveGlobalIpv6 = true
                }
            }
        }
    }

    private fun determineSimpleNetType(xyNetworkInfo: XYNetworkInfo) {
        val typeName = xyNetworkInfo.networkTypeName ?: ""
        // The first check that matches wins: Wi-Fi, then 4G, 5G, 3G and 2G. VPN is tested last, by
        // type name only.
        xyNetworkInfo.xySimpleType = if (XYNetworkTypeUtil.isWifiNetworkType(xyNetworkInfo.networkType, typeName)) {
            XYSimpleNetType._WIFI
        } else if (XYNetworkTypeUtil.is4GNetworkType(xyNetworkInfo.networkType, typeName)) {
            XYSimpleNetType._4G
        } else if (XYNetworkTypeUtil.is5GNetworkType(xyNetworkInfo.networkType, typeName)) {
            XYSimpleNetType._5G
        } else if (XYNetworkTypeUtil.is3GNetworkType(xyNetworkInfo.networkType, typeName)) {
            XYSimpleNetType._3G
        } else if (XYNetworkTypeUtil.is2GNetworkType(xyNetworkInfo.networkType, typeName)) {
            XYSimpleNetType._2G
        } else if (XYNetworkTypeUtil.isVpnNetworkType(
                xyNetworkInfo.networkTypeName ?: ""
            )) {
            XYSimpleNetType._VPN
        }
        else XYSimpleNetType._UNKNOWN
    }

    /**
     * Minimum gap in milliseconds between system queries in getCachedActiveNetworkInfo.
     */
    private const val GET_NETWORKINFO_INTERVAL = 1000L

    private const val TAG = "XYNetworkConnManager"
}
