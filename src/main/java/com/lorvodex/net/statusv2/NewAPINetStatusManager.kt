/*
 * Tracks the device's network state from ConnectivityManager callbacks and the active network's
 * NetworkCapabilities, recording it as NetworkInfo objects. SystemNetworkCallback, bound to its
 * owner through the lateinit owner field, turns each system event into postUpdateNetworkInfo. That
 * method posts the work to the INetStatus handler, where updateNetworkInfo reads capabilities,
 * fills a NetworkInfo through initNetworkInfoWithNetId, stores it in backUpNetworkInfo and
 * notifies listeners with the old and new values. onNetInfoUpdated builds a separate snapshot
 * synchronously into networkInfo. Each method first offers the call to PatchProxy and skips its
 * own body when the proxy handles it.
 */
package com.lorvodex.net.statusv2

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager
import com.lorvodex.net.statusv2.entities.NetworkInfo
import com.lorvodex.net.statusv2.enumeration.NetSubDetailType
import com.lorvodex.net.statusv2.enumeration.NetSubType
import com.lorvodex.net.statusv2.enumeration.NetType
import com.lorvodex.net.statusv2.facade.INetStatus
import com.lorvodex.net.utils.XYNTLogger
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter
import java.net.Inet4Address
import java.net.Inet6Address
import java.util.concurrent.atomic.AtomicBoolean

class NewAPINetStatusManager: AbsNetStatusManager() {
    /**
     * Written only by onLinkPropertiesChanged and read by initNetworkInfoWithNetId to work out
     * ipStack, so the event writer and the update reader share it; volatile makes each read see
     * the latest write.
     */
    @Volatile
    private var linkProperties: LinkProperties? = null
    /**
     * Resolved once, on the first getTelephonyManager call; a null application context or a
     * service that is not a TelephonyManager yields null instead of throwing.
     */
    private val telephonyManagerLazy = lazy {
        val systemService =
            XYUtilsCenter.getApp().applicationContext?.getSystemService(Context.TELEPHONY_SERVICE)
        systemService as? TelephonyManager
    }
    /**
     * Returned by isBackUpEnabled. This class never sets it, so it stays false unless a caller
     * changes it.
     */
    var updating = AtomicBoolean(false)
    /**
     * Set while onHttpSuccess is posting its update, so two concurrent successes do not both
     * enqueue one.
     */
    private val httpSuccessPending = AtomicBoolean(false)

    /**
     * Builds the snapshot on the calling thread and stores it in networkInfo, not
     * backUpNetworkInfo, and it notifies no listeners.
     */
    override fun onNetInfoUpdated() {
        if (PatchProxy.proxyVoid0Para(this, NewAPINetStatusManager::class.java, 49365)) {
            return
        } else {
            var info: NetworkInfo? = null

            try {
                val capabilities = getNetworkCapabilities()
                info = NetworkInfo()
                // Capabilities are null when there is no ConnectivityManager or the active network
                // has none; the snapshot is then marked offline with unknown type and subtype.
                if (capabilities != null) {
                    // No Network object is at hand here, so the fixed id DEFAULT is used; from
                    // only appears in the debug log.
                    initNetworkInfoWithNetId("default", "DEFAULT", info, capabilities)
                } else {
                    XYNTLogger.logDebug(this.getTag(), "initDefaultNetStatus no capabilities")
                    info.isConnected = false
                    info.netType = NetType.TYPE_UNKNOWN.alias
                    info.netSubType = NetSubType._UNKNOWN.alias
                }
            } catch (e: Exception) {
                XYNTLogger.logError(this.getTag(), "initDefaultNetStatus failed.$e")
                info = null
            }

            this.networkInfo = info
            XYNTLogger.logDebug(this.getTag(), "initDefaultNetStatus finish " + this.networkInfo)
            return
        }
    }

    override fun getTag(): String {
        val result = PatchProxy.proxy0Para(this, NewAPINetStatusManager::class.java, 49371)
        if (result.isSupported) {
            return result.result as String
        } else {
            return "NewAPINetStatusManager"
        }
    }

    override fun isBackUpEnabled(): Boolean {
        val result = PatchProxy.proxy0Para(this, NewAPINetStatusManager::class.java, 49360)
        if (result.isSupported) {
            return result.result as Boolean
        } else {
            // Reports the updating flag, not whether a backup NetworkInfo exists.
            return this.updating.get()
        }
    }

    /**
     * The caller returns at once, and updates run in posting order on the INetStatus handler. The
     * Runnable captures the arguments as given and calls updateNetworkInfo with this manager.
     */
    fun postUpdateNetworkInfo(
        from: String,
        network: Network?,
        isConnect: Boolean? = null,
        forceNewNetworkInfo: NetworkInfo? = null,
        isFromLostCallback: Boolean = false
    ) {
        if (PatchProxy.proxyVoid5Para(
                from,
                network,
                isConnect,
                forceNewNetworkInfo,
                isFromLostCallback,
                this,
                NewAPINetStatusManager::class.java,
                49362
            )
        ) {
            return
        } else {
            INetStatus.Companion.getHandler().post(Runnable {
                updateNetworkInfo(
                    this,
                    forceNewNetworkInfo,
                    from,
                    network,
                    isConnect,
                    isFromLostCallback
                )
            })
            return
        }
    }

    override fun onHttpSuccess() {
        if (PatchProxy.proxyVoid0Para(
                this,
                NewAPINetStatusManager::class.java,
                49372
            )
        ) {
            return
        } else {
            // Acts only while the backup state is missing or not known to be connected. It then
            // posts an update for the active network with isConnect forced to true, so the stored
            // info becomes connected whether or not capabilities are found.
            val info = this.backUpNetworkInfo
            if ((info == null || true != info.isConnected) && this.httpSuccessPending.compareAndSet(
                    false,
                    true
                )
            ) {
                this.postUpdateNetworkInfo(
                    "onHttpSuccess",
                    this.getActiveNetwork(),
                    isConnect = true,
                    isFromLostCallback = true
                )
                // Cleared right after the post is enqueued, not after the update runs, so a later
                // success can post again before the first update runs.
                this.httpSuccessPending.compareAndSet(true, false)
            }

            return
        }
    }

    /**
     * Turns each ConnectivityManager callback into a posted update on owner, which must be
     * assigned before any event arrives or lateinit access throws. With forceConnectionState set,
     * available and changed events force connected=true and onLost stores NetworkInfo.OFFLINE;
     * otherwise connectivity is derived from capabilities.
     */
    class SystemNetworkCallback : ConnectivityManager.NetworkCallback() {
        lateinit var owner: NewAPINetStatusManager

        var forceConnectionState: Boolean = false

        override fun onAvailable(network: Network) {
            if (PatchProxy.proxyVoid1Para(
                    network,
                    this,
                    NewAPINetStatusManager.SystemNetworkCallback::class.java,
                    49296
                )
            ) {
                return
            } else {
                XYNTLogger.logDebug(
                    owner.getTag(),
                    "SystemNetworkCallback onAvailable:$network"
                )
                val isConnect = if (forceConnectionState) true else null
                // The given network only supplies the netId; the capabilities read later always
                // belong to getActiveNetwork().
                owner.postUpdateNetworkInfo("onAvailable", network, isConnect)
                return
            }
        }

        override fun onLosing(network: Network, maxMsToLive: Int) {
            if (PatchProxy.proxyVoid2Para(
                    network,
                    maxMsToLive,
                    this,
                    NewAPINetStatusManager.SystemNetworkCallback::class.java,
                    49301
                )
            ) {
                return
            } else {
                XYNTLogger.logDebug(owner.getTag(), "SystemNetworkCallback onLosing:$network")
                // Reports on the active network, not the losing one. isFromLostCallback stops
                // missing capabilities from marking the info connected, so with no active network
                // isConnected keeps its NetworkInfo default.
                owner.postUpdateNetworkInfo(
                    "onLosing",
                    owner.getActiveNetwork(),
                    isFromLostCallback = true
                )
                return
            }
        }

        override fun onLost(network: Network) {
            if (PatchProxy.proxyVoid1Para(
                    network,
                    this,
                    NewAPINetStatusManager.SystemNetworkCallback::class.java,
                    49298
                )
            ) {
                return
            } else {
                XYNTLogger.logDebug(this.owner.getTag(), "SystemNetworkCallback onLost:$network")
                val isConnect = if (forceConnectionState) false else null
                // A forced NetworkInfo makes updateNetworkInfo store OFFLINE as is, without
                // building a new one from capabilities.
                val info = if (forceConnectionState) NetworkInfo.OFFLINE else null
                owner.postUpdateNetworkInfo(
                    "onLost",
                    owner.getActiveNetwork(),
                    isConnect,
                    info,
                    true
                )
                return
            }
        }

        override fun onUnavailable() {
            if (PatchProxy.proxyVoid0Para(
                    this,
                    NewAPINetStatusManager.SystemNetworkCallback::class.java,
                    49303
                )
            ) {
                return
            } else {
                XYNTLogger.logDebug(
                    owner.getTag(),
                    "SystemNetworkCallback onUnavailable"
                )
                // Same path as onLosing: the active network is re-read and missing capabilities do
                // not imply a connection.
                owner.postUpdateNetworkInfo(
                    "onUnavailable",
                    owner.getActiveNetwork(),
                    isFromLostCallback = true
                )
                return
            }
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            if (PatchProxy.proxyVoid2Para(
                    network,
                    networkCapabilities,
                    this,
                    NewAPINetStatusManager.SystemNetworkCallback::class.java,
                    49305
                )
            ) {
                return
            } else {
                XYNTLogger.logDebug(
                    owner.getTag(),
                    "SystemNetworkCallback onCapabilitiesChanged:$network $networkCapabilities"
                )
                val isConnect = if (forceConnectionState) true else null
                owner.postUpdateNetworkInfo(
                    "onCapabilitiesChanged",
                    network,
                    isConnect
                )
                return
            }
        }

        override fun onLinkPropertiesChanged(
            network: Network,
            linkProperties: LinkProperties
        ) {
            if (PatchProxy.proxyVoid2Para(
                    network,
                    linkProperties,
                    this,
                    NewAPINetStatusManager.SystemNetworkCallback::class.java,
                    49307
                )
            ) {
                return
            } else {
                // Stored before posting so the update built on the handler computes ipStack from
                // these properties.
                owner.linkProperties = linkProperties
                XYNTLogger.logDebug(
                    owner.getTag(),
                    "SystemNetworkCallback onLinkPropertiesChanged:$network $linkProperties"
                )
                val isConnect = if (forceConnectionState) true else null
                owner.postUpdateNetworkInfo(
                    "onCapabilitiesChanged",
                    network,
                    isConnect
                )
                return
            }
        }
    }

    fun getNetworkCapabilities(): NetworkCapabilities? {
        val result = PatchProxy.proxy0Para(
            this,
            NewAPINetStatusManager::class.java,
            49370
        )
        if (result.isSupported) {
            return result.result as NetworkCapabilities?
        } else if (this.getConnectivityManager() != null) {
            val cm = this.getConnectivityManager()
            // Uses the active network whichever network a callback reported, so callbacks for a
            // non-default network still yield the default network's capabilities.
            return cm!!.getNetworkCapabilities(this.getActiveNetwork())
        } else {
            return null
        }
    }

    private fun updateNetworkInfo(
        manager: NewAPINetStatusManager,
        forceNewNetworkInfo: NetworkInfo?,
        from: String,
        network: Network?,
        isConnect: Boolean?,
        isFromLostCallback: Boolean
    ) {
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(manager, forceNewNetworkInfo, from, network, isConnect, isFromLostCallback),
                null,
                NewAPINetStatusManager::class.java,
                49373
            )
        ) {
            return
        } else {
            // Set on every run, before the capability read that may fail.
            manager.useBackUp = true
            val oldInfo = manager.backUpNetworkInfo
            var networkCapabilities: NetworkCapabilities? = null

            try {
                // A failure is logged and treated like missing capabilities; for a non-lost event
                // initNetworkInfoWithNetId then marks the info connected.
                networkCapabilities = manager.getNetworkCapabilities()
            } catch (e: Exception) {
                XYNTLogger.logError(
                    manager.getTag(),
                    "updateNetworkInfo getNetworkCapabilities failed.$e"
                )
            }

            // A forced NetworkInfo is stored unchanged. Otherwise a new one is filled, labelled
            // with the callback's network id; a null network gives "null", since Kotlin's toString
            // on a nullable receiver returns that text.
            val newInfo = forceNewNetworkInfo ?: NetworkInfo().also {
                val networkId = try {
                    network.toString()
                } catch (e: Exception) {
                    ""
                }

                manager.initNetworkInfoWithNetId(
                    from,
                    networkId,
                    it,
                    networkCapabilities,
                    isConnect,
                    isFromLostCallback
                )
            }
            manager.backUpNetworkInfo = newInfo
            // oldInfo was read before the write, so listeners get the previous and current values
            // as a pair.
            manager.notifyListeners(oldInfo, newInfo)
        }
    }

    fun getTelephonyManager(): TelephonyManager? {
        val result = PatchProxy.proxy0Para(
            this,
            NewAPINetStatusManager::class.java,
            49353
        )
        if (result.isSupported) {
            return result.result as TelephonyManager?
        } else {
            return this.telephonyManagerLazy.value
        }
    }

    /**
     * Fills networkInfo in place and returns nothing. With no capabilities it sets only
     * isConnected. Otherwise it sets netId, connectivity, VPN flag, type, ipStack and subtype, in
     * that order, since the subtype depends on the type just stored.
     */
    fun initNetworkInfoWithNetId(
        from: String,
        id: String,
        networkInfo: NetworkInfo,
        networkCapabilities: NetworkCapabilities?,
        isConnect: Boolean? = null,
        isFromLostCallback: Boolean = false
    ) {
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(from, id, networkInfo, networkCapabilities, isConnect, isFromLostCallback),
                this,
                NewAPINetStatusManager::class.java,
                49367
            )
        ) {
            return
        } else {
            XYNTLogger.logDebug(
                this.getTag(),
                "initNetworkInfoWithNetId start($from), networkCapabilities:$networkCapabilities,isConnect:$isConnect,networkInfo:$networkInfo"
            )
            // When capabilities exist this value is applied again below, so an explicit isConnect
            // always wins over capability flags.
            if (isConnect != null) {
                networkInfo.isConnected = isConnect
            }
            if (networkCapabilities == null) {
                // netId, type, subtype and ipStack stay untouched here; a non-lost event is
                // assumed connected.
                if (!isFromLostCallback) {
                    networkInfo.isConnected = true
                }
            } else {
                networkInfo.netId = id
                // 12: NET_CAPABILITY_INTERNET, 16: NET_CAPABILITY_VALIDATED
                val connected =
                    if (isConnect == null) networkCapabilities.hasCapability(12) && networkCapabilities.hasCapability(
                        16
                    ) else isConnect
                networkInfo.isConnected = connected
                val networkType: String
                // 15: NET_CAPABILITY_NOT_VPN
                networkInfo.isWithVPN = !networkCapabilities.hasCapability(15)
                // Transport 0 is checked before 1, so a network reporting both is labelled mobile.
                if (networkCapabilities.hasTransport(0)) {
                    networkType = NetType.TYPE_MOBILE.alias
                } else if (networkCapabilities.hasTransport(1)) {
                    networkType = NetType.TYPE_WIFI.alias
                } else {
                    networkType = NetType.TYPE_UNKNOWN.alias
                }

                networkInfo.netType = networkType
                val it = this.linkProperties
                var ipStack: Int? = null
                // Example: one IPv4 and one IPv6 address give 1 or 2 = 3, no addresses give 0, and
                // no LinkProperties at all leaves ipStack null.
                if (it != null) {
                    // bit 1: IPv4 address present, bit 2: IPv6 address present
                    var stack = 0

                    for (linkAddress in it.linkAddresses) {
                        if (linkAddress.address is Inet4Address) {
                            stack = stack or 1
                        } else if (linkAddress.address is Inet6Address) {
                            stack = stack or 2
                        }
                    }

                    ipStack = stack
                }

                networkInfo.ipStack = ipStack
                // The stored alias is mapped back to NetType to choose the subtype. For mobile,
                // the telephony code goes through NetSubDetailType and then NetSubType, and
                // backUpManager's subtype is used if either step yields null. Wi-Fi maps to _WIFI
                // and anything else to _UNKNOWN.
                val subTypeAlias = if (networkInfo.netType?.let { NetType.fromAlias(it) } == NetType.TYPE_MOBILE) {
                    val telephonyManagerSubType = getNetworkSubTypeByTelephonyManager()
                    var subType: NetSubType? = null
                    if (telephonyManagerSubType != null) {
                        val subDetailType = with(NetSubDetailType) { telephonyManagerSubType.fromCode() }
                        if (subDetailType != null) {
                            subType = with(NetSubType) { subDetailType.fromDetailType() }
                        }
                    }

                    subType?.alias ?: backUpManager.getNetSubType().alias
                } else {
                    if (networkInfo.netType?.let { NetType.fromAlias(it) } == NetType.TYPE_WIFI) NetSubType._WIFI.alias else NetSubType._UNKNOWN.alias
                }

                networkInfo.netSubType = subTypeAlias
                XYNTLogger.logDebug(
                    this.getTag(),
                    "initNetworkInfoWithNetId finish $networkInfo"
                )
            }
        }
    }

    /**
     * Returns TelephonyManager.networkType. A missing manager makes !! throw, which is caught and
     * logged, so the result is null; a type of 0 is also returned as null.
     */
    fun getNetworkSubTypeByTelephonyManager(): Int? {
        val proxyResult = PatchProxy.proxy0Para(
            this,
            NewAPINetStatusManager::class.java,
            49364
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as Int?
        } else {
            var result: Int? = null
            try {
                result = getTelephonyManager()!!.networkType
            } catch (e: Exception) {
                XYNTLogger.logError(
                    this.getTag(),
                    "getNetworkSubTypeByTelephonyManager failed.$e"
                )
            }

            XYNTLogger.logDebug(
                this.getTag(),
                "getNetworkSubTypeByTelephonyManager result.$result"
            )
            return if (result != null && result == 0) null else result
        }
    }
}
