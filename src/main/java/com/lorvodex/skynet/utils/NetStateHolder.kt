/*
 * Reports whether the device is on cellular, Wi-Fi or neither. With GlobalNetStateConfig enabled,
 * getNetType maps NetStatusManager's type. Otherwise its first call runs updateNetState and
 * registers a NetStateReceiver whose broadcasts rerun it, and each call returns the cached type.
 * updateNetState also passes the previous and latest connected NetworkInfo to every observer added
 * through addObserver.
 */
package com.lorvodex.skynet.utils

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.lorvodex.net.statusv2.NetStatusManager
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

@Deprecated("")
object NetStateHolder {
    enum class NetType {
        /**
         *  not  Wifi  or  Mobile  or  null
         */
        Unknown,

        /**
         * NetworkInfo.TYPE_MOBILE
         */
        CellNetwork,

        /**
         * NetworkInfo.TYPE_WIFI
         */
        WiFi
    }

    private var initialized = false

    private var currentNetType = NetType.Unknown
    /**
     * Set only for a connected or connecting active network and never cleared, so it keeps the
     * last connected network after a disconnect.
     */
    private var lastNetworkInfo: NetworkInfo? = null

    private val observers = ArrayList<((NetworkInfo?, NetworkInfo?) -> Unit)?>()

    fun getNetType(context: Context): NetType {
        val result = PatchProxy.proxy1Para(context, this, NetStateHolder::class.java, 50578)
        if (result.isSupported) {
            return result.result as NetType
        }
        // A null type from NetStatusManager maps to Unknown; this branch does no setup and
        // registers no receiver.
        return if (GlobalNetStateConfig.isEnabled()) {
            NetStatusManager.getNetType()?.toNetType() ?: NetType.Unknown
        } else {
            // updateNetState runs first, so currentNetType is filled before this call returns;
            // broadcasts then keep it current.
            if (!initialized) {
                updateNetState(context)
                registerNetReceiver(context)
                initialized = true
            }
            currentNetType
        }
    }

    fun getNetworkStateStr(context: Context): String = getNetType(context).name

    private fun com.lorvodex.net.statusv2.enumeration.NetType.toNetType(): NetType {
        val result = PatchProxy.proxy1Para(this, this@NetStateHolder, NetStateHolder::class.java, 50575)
        if (result.isSupported) {
            return result.result as NetType
        }
        return if (this == com.lorvodex.net.statusv2.enumeration.NetType.TYPE_MOBILE) {
            NetType.CellNetwork
        } else if (this == com.lorvodex.net.statusv2.enumeration.NetType.TYPE_WIFI) {
            NetType.WiFi
        } else {
            NetType.Unknown
        }
    }

    fun addObserver(observer: (NetworkInfo?, NetworkInfo?) -> Unit) {
        if (PatchProxy.proxyVoid1Para(observer, this, NetStateHolder::class.java, 50570)) {
            return
        }
        synchronized(NetStateHolder::class.java) {
            observers.add(observer)
        }
    }

    private fun registerNetReceiver(context: Context) {
        if (PatchProxy.proxyVoid1Para(context, this, NetStateHolder::class.java, 50583)) {
            return
        }
        try {
            val intentFilter = IntentFilter().apply {
                addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            }
            // Registered on the application context. A throw here is only logged, and getNetType
            // still marks setup done, so registration is not retried.
            context.applicationContext.registerReceiver(NetStateReceiver(), intentFilter)
        } catch (e: Exception) {
            XHSLog.errorAppLogThrowable("NetStateHolder", e)
        }
    }

    fun updateNetState(context: Context) {
        if (PatchProxy.proxyVoid1Para(context, this, NetStateHolder::class.java, 50584)) {
            return
        }
        val lastInfo = lastNetworkInfo
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE)
            as ConnectivityManager

        // No active network, a disconnected one or any exception gives Unknown. A connected
        // network of another type still replaces lastNetworkInfo but maps to Unknown.
        currentNetType = try {
            val activeNetInfo = connectivity.activeNetworkInfo
            if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting) {
                lastNetworkInfo = activeNetInfo
                when (activeNetInfo.type) {
                    ConnectivityManager.TYPE_MOBILE -> NetType.CellNetwork
                    ConnectivityManager.TYPE_WIFI -> NetType.WiFi
                    else -> NetType.Unknown
                }
            } else {
                NetType.Unknown
            }
        } catch (e: Exception) {
            NetType.Unknown
        }

        // Observers are copied under the lock and invoked outside it, so callbacks run without the
        // lock and an observer added meanwhile cannot disturb this loop.
        val observerCopy = ArrayList<((NetworkInfo?, NetworkInfo?) -> Unit)?>()

        synchronized(NetStateHolder::class.java) {
            observerCopy.addAll(observers)
        }

        for (observer in observerCopy) {
            // Example: Wi-Fi network A, then cellular B, gives (A, B); a later disconnect gives
            // (B, B) because lastNetworkInfo is kept.
            observer?.invoke(lastInfo, lastNetworkInfo)
        }
    }
}
