/*
 * Keeps the network snapshots of AbsNetStatusManager in step with the system by rebuilding them
 * from the active network's NetworkInfo. A broadcast, or an HTTP success while the snapshot is not
 * marked connected, posts updateNetStatus to the INetStatus handler 100 ms later. That refresh
 * fills a fresh NetworkInfo, stores it as backUpNetworkInfo with useBackUp set, and notifies
 * listeners with the old and new snapshots. onNetInfoUpdated builds the main networkInfo instead.
 * If reading system info throws, it falls back to BackUpNetStatusManager for type and subtype.
 * isBackUpEnabled simply reports the initialized flag.
 */
package com.lorvodex.net.statusv2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler

import com.lorvodex.net.statusv2.entities.NetworkInfo
import com.lorvodex.net.statusv2.enumeration.IPStack
import com.lorvodex.net.statusv2.enumeration.NetSubType
import com.lorvodex.net.statusv2.enumeration.NetType
import com.lorvodex.net.statusv2.facade.INetStatus
import com.lorvodex.net.utils.XYNTLogger
import com.lorvodex.net.utils.XYNetworkTypeUtil

import java.net.Inet4Address
import java.net.Inet6Address
import java.util.concurrent.atomic.AtomicBoolean

class BroadcastReceiverNetStatusManager : AbsNetStatusManager() {
    inner class InnerNetStatusBroadcastReceiver : BroadcastReceiver() {

        /**
         * The intent is never read: every broadcast, whatever its action, leads to the same
         * delayed refresh.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            XYNTLogger.logDebug(getTag(), "onReceive")
            refreshFromBroadcast(this@BroadcastReceiverNetStatusManager)
        }
    }

    /**
     * Public and mutable; isBackUpEnabled returns its current value.
     */
    var initialized: AtomicBoolean = AtomicBoolean(false)
    /**
     * Lets onHttpSuccess schedule a refresh only when compareAndSet wins, so concurrent calls do
     * not both schedule.
     */
    private val refreshing: AtomicBoolean = AtomicBoolean(false)

    override fun getTag(): String {
        return "BroadcastReceiverNetStatusManager"
    }

    override fun isBackUpEnabled(): Boolean {
        return initialized.get()
    }

    /**
     * Uses the same two-flag scheme as BackUpNetStatusManager.getIpStack (IPv4 sets 1, IPv6 sets
     * 2, both give 3) and returns null if the lookup throws.
     */
    private fun getSystemIpStack(): IPStack? {
        return try {
            // bit 1: an IPv4 address is present, bit 2: an IPv6 address is present
            var ipFlags = 0

            getConnectivityManager()?.getLinkProperties(getActiveNetwork())?.let {
                it.getLinkAddresses()?.forEach {
                    if (it.getAddress() is Inet4Address) {
                        ipFlags = ipFlags or 1
                    } else if (it.getAddress() is Inet6Address) {
                        ipFlags = ipFlags or 2
                    }
                }
            }

            IPStack.fromAlias(ipFlags)
        } catch (e: Exception) {
            XYNTLogger.logError(getTag(), "getIPStack:$e")
            null
        }
    }

    /**
     * Tests Wi-Fi first, then 5G down to 2G, using the network's typeName; the first match wins.
     */
    private fun getNetSubTypeBySystem(networkInfo: android.net.NetworkInfo): NetSubType {
        val type = networkInfo.type
        val typeName = networkInfo.typeName ?: ""
        val netType = when {
            XYNetworkTypeUtil.isWifiNetworkType(type, typeName) -> NetSubType._WIFI
            XYNetworkTypeUtil.is5GNetworkType(type, typeName) -> NetSubType._5G
            XYNetworkTypeUtil.is4GNetworkType(type, typeName) -> NetSubType._4G
            XYNetworkTypeUtil.is3GNetworkType(type, typeName) -> NetSubType._3G
            XYNetworkTypeUtil.is2GNetworkType(type, typeName) -> NetSubType._2G
            else -> NetSubType._UNKNOWN
        }
        return netType
    }

    /**
     * Unlike getNetSubTypeBySystem, mobile is tested before Wi-Fi here.
     */
    private fun getNetTypeBySystem(systemNetworkInfo: android.net.NetworkInfo): NetType {
        val type = systemNetworkInfo.type
        val typeName = systemNetworkInfo.typeName
        return when {
            XYNetworkTypeUtil.isMobileNetworkType(type, typeName ?: "") -> {
                NetType.TYPE_MOBILE
            }
            XYNetworkTypeUtil.isWifiNetworkType(type, typeName ?: "") -> {
                NetType.TYPE_WIFI
            }
            else -> {
                NetType.TYPE_UNKNOWN
            }
        }
    }

    /**
     * Mutates the passed object in place; the caller owns it and decides where it is stored.
     */
    private fun fillNetworkInfo(networkInfo: NetworkInfo, systemNetworkInfo: android.net.NetworkInfo) {
        XYNTLogger.logDebug(
            getTag(),
            "initNetworkInfoBySystem, networkInfo:" + networkInfo + "," + "systemNetworkInfo:" + systemNetworkInfo
        )
        networkInfo.isConnected = systemNetworkInfo.state == android.net.NetworkInfo.State.CONNECTED ||
                    systemNetworkInfo.state == android.net.NetworkInfo.State.CONNECTING
        networkInfo.isWithVPN = XYNetworkTypeUtil.isVpnNetworkType(systemNetworkInfo.typeName ?: "")
        // Any state other than CONNECTED or CONNECTING resets type and subtype to unknown and
        // leaves ipStack as it was, so a fresh object keeps its default.
        if (networkInfo.isConnected != true) {
            networkInfo.netType = NetType.TYPE_UNKNOWN.alias
            networkInfo.netSubType = NetSubType._UNKNOWN.alias
        } else {
            networkInfo.netType = getNetTypeBySystem(systemNetworkInfo).alias
            networkInfo.ipStack = getSystemIpStack()?.alias
            networkInfo.netSubType = getNetSubTypeBySystem(systemNetworkInfo).alias
        }
        XYNTLogger.logDebug(getTag(), "initNetworkInfoBySystem finish $networkInfo")
    }

    public override fun onHttpSuccess() {
        // Acts only when the current snapshot is not marked connected (false or null).
        if (activeNetworkInfo?.isConnected != true && refreshing.compareAndSet(false, true)) {
            XYNTLogger.logDebug(getTag(), "onHttpSuccess")
            scheduleNetStatusRefresh()
           // The flag is cleared as soon as the runnable is posted, not when it runs, so it guards
           // only the scheduling step.
           refreshing.compareAndSet(true, false)
        }
    }

    /**
     * There are three outcomes. System info present: filled from it. Absent: disconnected and
     * unknown. Exception: marked connected, with type and subtype taken from
     * BackUpNetStatusManager.
     */
    public override fun onNetInfoUpdated() {
        var networkInfo: NetworkInfo
        try {
            val systemNetworkInfo = getSystemNetworkInfo()
            networkInfo = NetworkInfo()
            if (systemNetworkInfo != null) {
                fillNetworkInfo(networkInfo, systemNetworkInfo)
            } else {
                networkInfo.isConnected = false
                networkInfo.netType = NetType.TYPE_UNKNOWN.alias
                networkInfo.netSubType = NetSubType._UNKNOWN.alias
            }
        } catch (e: Exception) {
            XYNTLogger.logError(getTag(), "initDefaultNetStatus failed :$e")
            networkInfo = NetworkInfo()
            networkInfo.isConnected = true
            networkInfo.netType = backUpManager.getNetType().alias
            networkInfo.netSubType = backUpManager.getNetSubType().alias
        }
        // The fully built object replaces the field in a single assignment.
        this.networkInfo = networkInfo
        XYNTLogger.logDebug(getTag(), "initDefaultNetStatus finish " + this.networkInfo)
    }

    private fun getSystemNetworkInfo(): android.net.NetworkInfo? {
        return getConnectivityManager()?.getNetworkInfo(getActiveNetwork())
    }

    private fun scheduleNetStatusRefresh() {
        val handler: Handler = INetStatus.getHandler()
        // Each call posts its own runnable, so a burst of broadcasts queues one refresh per
        // broadcast.
        handler.postDelayed(Runnable {
            // 重设活跃网络并通知
            updateNetStatus(this@BroadcastReceiverNetStatusManager)
        }, 100)
    }

    companion object {
        /**
         * Returns silently if system info throws or is null, leaving the snapshots unchanged and
         * notifying no one.
         */
        private fun updateNetStatus(manager: BroadcastReceiverNetStatusManager) {
            var systemNetworkInfo: android.net.NetworkInfo? = null
            try {
                systemNetworkInfo = manager.getSystemNetworkInfo()
            } catch (e: Exception) {
                /** ignore **/
            }

            systemNetworkInfo ?: return

            // 注入网络信息
            val oldNetworkSnapshot = manager.activeNetworkInfo
            val networkInfo = NetworkInfo()
            manager.fillNetworkInfo(networkInfo, systemNetworkInfo)

            // 重新使用自己的信息
            manager.useBackUp = true
            manager.backUpNetworkInfo = networkInfo
            // 通知更新
            manager.notifyListeners(oldNetworkSnapshot, networkInfo)
        }


        /**
         * Only posts the delayed update, so no system query runs inside onReceive itself.
         */
        private fun refreshFromBroadcast(manager: BroadcastReceiverNetStatusManager) {
            manager.scheduleNetStatusRefresh()
        }
    }
}
