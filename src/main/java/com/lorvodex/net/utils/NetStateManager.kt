/*
 * Lets callers react to network changes through whichever status source GlobalNetStateConfig
 * enables. The choice is made once, at construction. If enabled, it registers observerV2 with
 * NetStatusManager; otherwise it adds the legacy observer to NetStateHolder. Both paths call
 * changeCallback on every notification, and call wifiToMobileCallback only on a WIFI-to-MOBILE
 * switch. isConnected rereads the config on each call, so it can query a different source than the
 * one chosen at construction.
 */
package com.lorvodex.net.utils

import android.net.ConnectivityManager
import android.net.NetworkInfo

import com.lorvodex.net.status.XYNetworkConnManager
import com.lorvodex.net.statusv2.NetStatusManager
import com.lorvodex.net.statusv2.enumeration.NetType
import com.lorvodex.net.statusv2.listener.NetworkInfoChangeListener
import com.lorvodex.skynet.utils.GlobalNetStateConfig
import com.lorvodex.skynet.utils.NetStateHolder
import com.lorvodex.xhs.log.XHSLog

/**
 * 网络状态变化管理器
 */
class NetStateManager(
    private val tag: String = "DEFAULT"
) {

    /**
     * 当网络状态发生变化时回调
     */
    var changeCallback: (() -> Unit)? = null

    private var wifiToMobileCallback: (() -> Unit)? = null

    //监听网络状态变化
    val observer = { old: NetworkInfo?, new: NetworkInfo? ->
        changeCallback?.invoke()
        if (old?.type == ConnectivityManager.TYPE_WIFI
            && new?.type == ConnectivityManager.TYPE_MOBILE
        ) {
            wifiToMobileCallback?.invoke()
        }
    }

    private val observerV2 = object : NetworkInfoChangeListener {
        override fun onNetworkInfoChanged(old: com.lorvodex.net.statusv2.entities.NetworkInfo?, new: com.lorvodex.net.statusv2.entities.NetworkInfo) {
            changeCallback?.invoke()
            // A null old (first notification) never counts as a WIFI-to-MOBILE switch.
            if (old?.netType == NetType.TYPE_WIFI.alias
                && (new.netType == NetType.TYPE_MOBILE.alias)
            ) {
                wifiToMobileCallback?.invoke()
            }
        }
    }

    /**
     * Only one source is registered per instance, so a callback fires from NetStatusManager or
     * NetStateHolder, never both.
     */
    init {
        XHSLog.debugAppLog("NetStateManager","$tag init:${GlobalNetStateConfig.isEnabled()}")
        if (GlobalNetStateConfig.isEnabled()) {
            NetStatusManager.registerListener(observerV2)
        } else {
            NetStateHolder.addObserver(observer)
        }
    }

    fun isConnected(): Boolean {
        return if (GlobalNetStateConfig.isEnabled()) {
            // The comparison with true maps a null status to false.
            NetStatusManager.isConnected() == true
        } else {
            XYNetworkConnManager.hasInternetCapability()
        }
    }
}
