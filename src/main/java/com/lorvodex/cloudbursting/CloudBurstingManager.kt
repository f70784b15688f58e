/*
 * Implements okhttp's ICloudBursting hooks by delegating to a CloudBurstingRepository keyed by the
 * path key of a request URL. Addresses whose path matches a repository entry are flagged as
 * cloud-bursting, and lookup places that entry's IPs ahead of the ordinary DNS result. When a
 * connection is pushed, a flagged address records the matched path and whether its socket reached
 * one of the entry's IPs. The enable switches are read from Skynet's config on every call.
 */
package com.lorvodex.cloudbursting

import com.lorvodex.cloudbursting.entities.toKey
import com.lorvodex.skynet.Skynet
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.net.InetAddress
import java.net.UnknownHostException
import okhttp3.Address
import okhttp3.Connection
import okhttp3.HttpUrl
import okhttp3.xhs.ICloudBursting
import okhttp3.xhs.IPFlag

internal object CloudBurstingManager : ICloudBursting {

    private val repository = CloudBurstingRepository()
    private var lastUpdateTime = -1L

    private val configUpdatedCallBacks = HashSet<ConfigUpdatedCallBack>()
    private val primaryIps = mutableMapOf<String, List<InetAddress>>()
    private val hostIps = mutableMapOf<String, List<InetAddress>>()
    private val pathIps = mutableMapOf<String, List<InetAddress>>()
    private val fallbackIps = mutableMapOf<String, List<InetAddress>>()
    private var lastRefreshTime = -1L
    private var enabledHosts = mutableMapOf<String, Boolean>()
    private var ipBasePoolingFlags = mutableMapOf<String, Boolean>()

    private var pathByHost = mutableMapOf<String, String>()

    /**
     * Sets the flag only on a match; this method never clears it, so an address marked once stays
     * marked.
     */
    fun markCloudBurstingAddress(address: Address): Boolean {
        if (isCloudBurstingUrl(address.pathUrl())) {
            address.isCloudBurstingAddress = true
            return true
        }
        return false
    }

    /**
     * An unknown host gives a fresh empty list rather than null.
     */
    fun getCachedHostIps(host: String): List<InetAddress> = hostIps[host] ?: ArrayList()

    fun getLastUpdateTime() = lastUpdateTime

    fun getHostIpStrings(url: HttpUrl) =
        repository.getFavorHostAddresses(url.host())

    fun getCronetIsolateGroupTag(url: HttpUrl): Int {
        // Zero when no repository entry matches the URL's key.
        return repository.findMatchingValue(url.toKey())?.cronetIsolateGroupTag ?: 0
    }

    override fun isConfigUpdatedForConnection(address: Address): Boolean {
        // Marks the address as a side step, so onPushNewConnection sees the flag later whatever
        // the expiry result is.
        markCloudBurstingAddress(address)
        return repository.isValueExpired(address.pathUrl().toKey())
    }

    override fun isFavorInetAddress(
        address: Address?,
        socketInetAddress: InetAddress?
    ): Boolean {
        // Any null input, or an address without a textual form, counts as not favored; the match
        // is by string form.
        if (address == null || socketInetAddress == null || socketInetAddress.hostAddress == null) return false
        return repository.getIpStrings(address.pathUrl().toKey()).contains(socketInetAddress.hostAddress)
    }

    // Cloud bursting addresses for the path come first, then the regular DNS result
    @TryCatchReviewed
    override fun lookup(address: Address, socketHost: String): List<InetAddress> {
        val list = ArrayList<InetAddress>()
        try {
            list.addAll(getResolvedIps(address.pathUrl()))
            list.addAll(address.dns().lookup(socketHost))
            return list;
        } catch (e: Exception) {
            // Any failure, including one from the path lookup, is rethrown as UnknownHostException
            // with the original as its cause, the type Dns.lookup declares.
            val errorHost = UnknownHostException(e.message)
            errorHost.initCause(e)
            throw errorHost
        }
    }

    override fun onPushNewConnection(connection: Connection) {
        val address = connection.route().address()
        val socketAddress = connection.route().socketAddress().address

        // Only addresses flagged by markCloudBurstingAddress are tagged; the rest are left as they
        // are.
        if (address.isCloudBurstingAddress) {
            repository.findMatchingValue(address.pathUrl().toKey())?.also { value ->
                val ips = value.ips.map { it.hostAddress }
                address.setConnectionPath(value.key.path)
                // If the entry lists two IPs and the socket connected to a third one from DNS, the
                // flag is BASE; a listed IP gives PATH.
                address.setIPFlag(if (ips.contains(socketAddress.hostAddress)) {
                    IPFlag.PATH
                } else {
                    IPFlag.BASE
                })
            }
        }
    }

    override fun enableIPBasePooling(): Boolean {
        // Defaults to true when experimentalOptions is absent.
        return Skynet.config.experimentalOptions?.enableIPBasePooling ?: true
    }

    override fun enable(): Boolean {
        return Skynet.config.cloudBurstingConfig.enable
    }

    fun getResolvedIps(url: HttpUrl): List<InetAddress> {
        return repository.getAllIPs(url.toKey())
    }

    fun getFavoredIps(url: HttpUrl): List<String> {
        return repository.getIpStrings(url.toKey())
    }

    fun isCloudBurstingUrl(url: HttpUrl): Boolean {
        return repository.findMatchingValue(url.toKey()) != null
    }

    interface ConfigUpdatedCallBack {
    }

    override fun isSubAddress(
        connectionAddress: Address?,
        address: Address?
    ): Boolean {
        if (connectionAddress == null || address == null) return false
        // True when the new address's path key lies under the connection's path key; a null on
        // either side gives false.
        return address.pathUrl().toKey().isSubKeyOf(connectionAddress.pathUrl().toKey())
    }
}
