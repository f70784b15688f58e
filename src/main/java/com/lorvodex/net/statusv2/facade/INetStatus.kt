/*
 * Abstract base that finds the device's active Network through ConnectivityManager and tells
 * registered listeners when key network fields change. getActiveNetwork asks
 * ConnectivityManager.activeNetwork first. When that gives null, it falls back to matching
 * NetworkInfo across allNetworks. Both paths log and rethrow any exception. The companion holds
 * process-wide state shared by every subclass: a copy-on-write listener list and a Handler bound
 * to a background HandlerThread that is started when the companion is initialized. notifyListeners
 * compares five fields of the old and new NetworkInfo and, on any difference, dispatches every
 * listener on ConcurrentUtil's pool.
 */
package com.lorvodex.net.statusv2.facade

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkInfo
import android.os.Handler
import android.os.HandlerThread

import com.lorvodex.net.statusv2.NetStatusManager
import com.lorvodex.net.statusv2.listener.NetworkInfoChangeListener
import com.lorvodex.net.utils.ConcurrentUtil
import com.lorvodex.net.utils.XYNTLogger
import com.lorvodex.utils.XYUtilsCenter

import java.util.concurrent.CopyOnWriteArrayList

abstract class INetStatus : INetStatusProvider, INetSignalStrengthProvider,
    IPStackFacade, CommonTypeFacade {

    /**
     * Every log call in this class uses this tag, so subclasses override it to tell their messages
     * apart.
     */
    open fun getTag(): String = "INetStatus"

    private var connectivityManager: ConnectivityManager? = null

    companion object {
        /**外部监听器*/
        private val listeners = CopyOnWriteArrayList<NetworkInfoChangeListener>()
        /**
         * Returns the live list, not a copy, so adding to it registers a listener for
         * notifyListeners. Being copy-on-write, it can be changed while notifyListeners iterates
         * it.
         */
        fun getListeners(): CopyOnWriteArrayList<NetworkInfoChangeListener> {
            return listeners
        }

        /**分发消息的线程*/
        private val handlerThread = HandlerThread("StatusDispatchHandler").apply { start() }

        /**任务 handler*/
        private val handler: Handler = Handler(handlerThread.looper)

        /**
         * Tasks posted here run one at a time, in posting order, on the single
         * StatusDispatchHandler thread.
         */
        fun getHandler(): Handler {
            return handler
        }
    }

    /**
     * Exceptions from the primary lookup are logged and rethrown rather than swallowed, so callers
     * must handle them. A null result triggers the allNetworks fallback, which can also return
     * null.
     */
    fun getActiveNetwork(): Network? {
        var result: Network? = try {
            getConnectivityManager()?.activeNetwork
        } catch (e: Exception) {
            XYNTLogger.logError(getTag(), "connectivityManager?.activeNetwork $e"
            )
            throw e
        }
        if (result == null) {
            result = getActiveNetworkOnLollipop()
            XYNTLogger.logDebug(getTag(), "ConnectivityManager#activeNetwork result is null"
            )
        }
        return result
    }

    /**
     * Returns the first network whose NetworkInfo matches the active NetworkInfo on type, subtype
     * and extraInfo. If activeNetworkInfo is null, nothing can match and null is returned.
     */
    private fun getActiveNetworkOnLollipop(): Network? {
        try {
            val connectivityManager = getConnectivityManager()
            val activeNetworkInfo = connectivityManager?.activeNetworkInfo
            val connectivityManager2 = getConnectivityManager()
            val allNetworks = connectivityManager2?.allNetworks

            allNetworks?.forEach { current ->
                val networkInfo: NetworkInfo? =
                    try {
                        val connectivityManager3 = getConnectivityManager()
                        connectivityManager3?.getNetworkInfo(current)

                    } catch (e: NullPointerException) {
                        XYNTLogger.logError(getTag(), "ConnectivityManager#getNetworkInfo occurred NPE"
                        )
                        // An NPE for one network skips only that network; the loop goes on with
                        // the rest.
                        return@forEach
                    }

                if (activeNetworkInfo != null && networkInfo != null) {
                    if (networkInfo.type == activeNetworkInfo.type
                        && networkInfo.subtype == activeNetworkInfo.subtype
                        && networkInfo.extraInfo == activeNetworkInfo.extraInfo
                    ) {
                        return current
                    }
                }
            }

        } catch (e: Exception) {
            XYNTLogger.logError(getTag(), "getActiveNetworkOnLollipop: $e"
            )
            // Rethrown after logging, so the fallback never hides a failure from
            // getActiveNetwork's caller.
            throw e
        }
        XYNTLogger.logDebug(getTag(), "XYNetworkConnManager#getActivityNetworkOnLollipop result is null."
        )

        return null
    }


    /**
     * Returns the ConnectivityManager instance, looking it up from the
     * application context when none is set.
     *
     * @return
     */
    fun getConnectivityManager(): ConnectivityManager? {
        // The as? cast yields null when the service is not a ConnectivityManager. Any exception
        // during the lookup is logged and turned into null, so callers must handle a null result.
        return connectivityManager ?: try {
            XYUtilsCenter.getApp().applicationContext
                ?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        } catch (e: Exception) {
            XYNTLogger.logError(getTag(), "getConnectivityManager Failed:$e")
            null
        }
    }


    fun notifyListeners(
        old: com.lorvodex.net.statusv2.entities.NetworkInfo?, new: com.lorvodex.net.statusv2.entities.NetworkInfo
    ) {
        // When old is null, every old?. read is null, so each flag is true whenever the new field
        // is non-null. A first notification therefore normally fires.
        val isConnectChanged = old?.isConnected != new.isConnected
        val isWithVpnChanged = old?.isWithVPN != new.isWithVPN
        val isNetTypeChanged = old?.netType != new.netType
        val isNetSubTypeChanged = old?.netSubType != new.netSubType
        val isIpStackChanged = old?.ipStack != new.ipStack

        if (isConnectChanged || isNetTypeChanged || isNetSubTypeChanged || isWithVpnChanged || isIpStackChanged) {
            XYNTLogger.logDebug(getTag(),
                "NotifyListener,old:$old,new:$new,CurrentNetStatus(${NetStatusManager.isConnected()},$isConnectChanged,$isWithVpnChanged,$isNetTypeChanged,$isNetSubTypeChanged,$isIpStackChanged)"
            )
            // Each listener gets its own pool task, so listeners may run concurrently and in any
            // order, and a slow listener does not delay the others.
            listeners.forEach { listener ->
                ConcurrentUtil.executeFunction {
                    listener.onNetworkInfoChanged(old?.deepCopy(), new.deepCopy())
                }
            }
        }
    }


}
