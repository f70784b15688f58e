/*
 * Collects the device's DNS server addresses as host-address strings from three sources in turn:
 * the LinkProperties of the network that matches the active network's type, the net.dns1 to
 * net.dns4 system properties, and the output of the getprop command. getDnsServers runs this chain
 * and returns the first list that is not empty. Platform lookups are wrapped in invokeOrNull or
 * try blocks, so when they fail the result is an empty or partial list. Every method first asks
 * PatchProxy using its own numeric id; when the returned result reports isSupported, that result
 * is returned instead of running the body.
 */
package com.lorvodex.netdiagnose.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkInfo
import android.os.Build
import androidx.annotation.RequiresApi
import com.lorvodex.robust.PatchProxy
import java.io.InputStreamReader
import java.io.LineNumberReader
import java.net.InetAddress

/**
 * DnsUtil
 *
 * 获取 Android dns server 工具类
 */
object DnsUtil {
    /**
     * Keys read one by one by getDnsServersFromSystemProperties; their order here sets the order
     * of the returned list.
     */
    @JvmField
    val DNS_PROPERTY_KEYS = arrayOf("net.dns1", "net.dns2", "net.dns3", "net.dns4")

    /**
     * Keeps the values of getprop keys ending in .dns or .dns1 to .dns4, resolved to host
     * addresses; servers added before an exception are still returned.
     */
    @JvmStatic
    fun readDnsServerFromCommand(): List<String> {
        // When the proxy reports isSupported, its result replaces the whole body; the same check
        // opens every method in this object.
        val patchProxyResult = PatchProxy.proxy0Para(null, DnsUtil::class.java, 41156)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as List<String>
        }
        val servers = ArrayList<String>()
        invokeOrNull {
            val process = Runtime.getRuntime().exec("getprop")
            LineNumberReader(InputStreamReader(process.inputStream)).use {
                // getprop prints lines of the form "[key]: [value]"
                while (true) {
                    val line: String = it.readLine() ?: break
                    // For the line "[k.dns]: [v]" the separator starts at 6, so substring(1, 6)
                    // gives the key "k.dns"; lines without the separator are skipped.
                    val index: Int = line.indexOf("]: [")
                    if (index == -1) {
                        continue
                    }
                    val key = line.substring(1, index)
                    if (key.endsWith(".dns") || key.endsWith(".dns1") || key.endsWith(".dns2") || key.endsWith(".dns3") || key.endsWith(".dns4")) {
                        // Skips the four separator characters and drops the closing bracket, so
                        // the same line gives substring(10, 11), which is "v".
                        val value = line.substring(index + 4, line.length - 1)
                        // A null result skips only this line, but an exception from getByName ends
                        // the whole loop through invokeOrNull.
                        val inetAddress = InetAddress.getByName(value) ?: continue
                        val hostAddress = inetAddress.hostAddress
                        if (hostAddress.isNullOrEmpty()) {
                            continue
                        }
                        servers.add(hostAddress)
                    }
                }
            }
        }
        return servers
    }

    /**
     * An empty value, which getProperty also returns on failure, is skipped; a value that fails to
     * resolve is caught and dropped without stopping the remaining keys.
     */
    @JvmStatic
    fun getDnsServersFromSystemProperties(): List<String> {
        val patchProxyResult = PatchProxy.proxy0Para(null, DnsUtil::class.java, 41157)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as List<String>
        }
        val servers = ArrayList<String>()
        for (key in DNS_PROPERTY_KEYS) {
            val value = SystemProperties.getProperty(key, "")
            if (value.isNotEmpty()) {
                try {
                    val inetAddress = InetAddress.getByName(value) ?: continue
                    val hostAddress = inetAddress.hostAddress ?: continue
                    servers.add(hostAddress)
                } catch (ignore: Throwable) {
                }
            }
        }
        return servers
    }

    /**
     * The LinkProperties lookup is tried first, then the system properties; the getprop result is
     * returned as is, even when it is empty.
     */
    @JvmStatic
    fun getDnsServers(context: Context): List<String> {
        val patchProxyResult = PatchProxy.proxy1Para(context, null, DnsUtil::class.java, 41164)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as List<String>
        }
        var dnsServers = findDnsServers(context)
        if (dnsServers.isNotEmpty()) {
            return dnsServers
        }
        dnsServers = getDnsServersFromSystemProperties()
        if (dnsServers.isNotEmpty()) {
            return dnsServers
        }
        return readDnsServerFromCommand()
    }

    /**
     * Returns the first network in the array whose NetworkInfo type equals the active type; a
     * network whose info lookup throws or returns null is skipped, and null means no match.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun findActiveNetwork(networks: Array<Network>, connectivityManager: ConnectivityManager, activeNetworkInfo: NetworkInfo): Network? {
        val patchProxyResult = PatchProxy.proxy3Para(networks, connectivityManager, activeNetworkInfo, this, DnsUtil::class.java, 41160)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Network?
        }
        networks.forEach {
            val networkInfo = invokeOrNull {
                connectivityManager.getNetworkInfo(it)
            }
            if (networkInfo != null && networkInfo.type == activeNetworkInfo.type) {
                return it
            }
        }
        return null
    }

    /**
     * Maps each InetAddress in the link's DNS list to its host-address string, keeping the list
     * order.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun getDnsServersFromLinkProperties(linkProperties: LinkProperties): List<String> {
        val patchProxyResult = PatchProxy.proxy1Para(linkProperties, this, DnsUtil::class.java, 41162)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as List<String>
        }
        return linkProperties.dnsServers.map { it.hostAddress }
    }

    /**
     * Goes from the active NetworkInfo to all networks, then to the matching network and its
     * LinkProperties; a null at any step returns a new empty list.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun findDnsServersInLollipop(context: Context): List<String> {
        val patchProxyResult = PatchProxy.proxy1Para(context, this, DnsUtil::class.java, 41159)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as List<String>
        }
        val connectivityManager = getConnectivityManager(context)
        val activeNetworkInfo: NetworkInfo = invokeOrNull {
            connectivityManager.activeNetworkInfo
        } ?: return ArrayList()
        val networks: Array<Network> = invokeOrNull {
            connectivityManager.allNetworks
        } ?: return ArrayList()
        val activeNetwork = findActiveNetwork(networks, connectivityManager, activeNetworkInfo) ?: return ArrayList()

        val linkProperties = findLinkProperties(activeNetwork, connectivityManager) ?: return ArrayList()
        return getDnsServersFromLinkProperties(linkProperties)
    }

    fun getConnectivityManager(context: Context): ConnectivityManager {
        val patchProxyResult = PatchProxy.proxy1Para(context, this, DnsUtil::class.java, 41163)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ConnectivityManager
        }
        return context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun findLinkProperties(network: Network, connectivityManager: ConnectivityManager): LinkProperties? {
        val patchProxyResult = PatchProxy.proxy2Para(network, connectivityManager, this, DnsUtil::class.java, 41161)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as LinkProperties?
        }
        return invokeOrNull {
            connectivityManager.getLinkProperties(network)
        }
    }

    /**
     * Catches Exception only, so Errors still propagate; a null result can mean either a failure
     * or a block that returned null.
     */
    fun <T> invokeOrNull(block: () -> T): T? {
        val patchProxyResult = PatchProxy.proxy1Para(block, this, DnsUtil::class.java, 41165)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as T?
        }
        return try {
            block()
        } catch (ignore: Exception) {
            null
        }
    }

    /**
     * This LinkProperties lookup is the first source that getDnsServers tries.
     */
    fun findDnsServers(context: Context): List<String> {
        val patchProxyResult = PatchProxy.proxy1Para(context, this, DnsUtil::class.java, 41158)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as List<String>
        }
        return findDnsServersInLollipop(context)
    }
}
