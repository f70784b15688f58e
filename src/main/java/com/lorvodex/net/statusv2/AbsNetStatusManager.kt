/*
 * Answers connection queries (type, subtype, connectivity, Wi-Fi, mobile, signal strength) from
 * one of two sources: a cached NetworkInfo snapshot or the shared BackUpNetStatusManager.
 * activeNetworkInfo uses the useBackUp flag to choose which snapshot to read. resolveWithFallback
 * then decides, for each query, whether that snapshot or backUpManager answers. Subclasses
 * override isBackUpEnabled to allow snapshot answers and onNetInfoUpdated to fill networkInfo on
 * demand.
 */
package com.lorvodex.net.statusv2

import android.annotation.SuppressLint
import android.os.Build
import com.lorvodex.net.statusv2.entities.NetSignalStrength
import com.lorvodex.net.statusv2.entities.NetworkInfo
import com.lorvodex.net.statusv2.enumeration.NetSubType
import com.lorvodex.net.statusv2.enumeration.NetType
import com.lorvodex.net.statusv2.facade.INetStatus
import com.lorvodex.net.statusv2.facade.INetStatusObserver
import com.lorvodex.net.statusv2.listener.NetworkInfoChangeListener
import com.lorvodex.net.utils.ConcurrentUtil

abstract class AbsNetStatusManager : INetStatus(), INetStatusObserver, NetStatusHttpObserver {

    var networkInfo: NetworkInfo? = null
    /**
     * Marked volatile because it is read and written across threads; activeNetworkInfo returns it
     * whenever useBackUp is true.
     */
    @Volatile var backUpNetworkInfo: NetworkInfo? = null
    @Volatile var useBackUp = false

    open fun isBackUpEnabled() = false

    open fun onNetInfoUpdated() {}

    // With back-up enabled on API 26+, a non-null result of [fallback] is used first; otherwise [primary] decides.
    fun <T> resolveWithFallback(
        primary: () -> T?,
        fallback: (() -> T?)?,
    ): T? {
        return if (isBackUpEnabled() && isOreoOrAbove()) {
            // The elvis operator falls through only on null, so a fallback answer of false is kept
            // and primary is never called.
            fallback?.invoke() ?: primary.invoke()
        } else {
            primary.invoke()
        }
    }

    /**
     * If networkInfo is null, the onNetInfoUpdated hook gets one chance to fill it before the
     * read; with the default no-op hook the result stays null. The backup branch runs no hook.
     */
    val activeNetworkInfo
        get() = if (useBackUp == false) {
            if (networkInfo == null) {
                onNetInfoUpdated()
            }
            networkInfo
        } else {
            backUpNetworkInfo
        }

    /**
     * Resolved when backUpManager is first read; Kotlin's lazy is synchronized by default.
     */
    protected val backUpManagerLazy = lazy {
        BackUpNetStatusManager
    }

    val backUpManager: BackUpNetStatusManager
        get() {
            return backUpManagerLazy.value
        }

    open fun registerListener(listener: NetworkInfoChangeListener) {
        getListeners().add(listener)
    }

    open fun registerStickyListener(listener: NetworkInfoChangeListener) {
        getListeners().add(listener)
        // Replays the current snapshot once, passing null as the previous value and deepCopy of
        // the current one through ConcurrentUtil; with no snapshot, nothing is replayed.
        activeNetworkInfo?.let {
            ConcurrentUtil.executeFunction {
                listener.onNetworkInfoChanged(null, it.deepCopy())
            }
        }
    }

    open fun getNetType(): NetType? {
        // Example: a snapshot alias that NetType.fromAlias does not know maps to null, so
        // backUpManager answers.
        return resolveWithFallback(
            primary = {
                backUpManager.getNetType()
            },
            fallback = {
                activeNetworkInfo?.netType?.let { NetType.fromAlias(it) }
            }
        )
    }

    open fun getNetSubType(): NetSubType? {
        return resolveWithFallback(
            primary = {
                backUpManager.getNetSubType()
            },
            fallback = {
                activeNetworkInfo?.netSubType?.let { NetSubType.fromAlias(it) }
            }
        )
    }

    /**
     * Always read from backUpManager; resolveWithFallback is not used here.
     */
    open fun getSignalStrength(): NetSignalStrength {
        return backUpManager.getNetSignalStrength()
    }

    open fun isConnected(): Boolean? {
        return resolveWithFallback(
            primary = { backUpManager.isConnected() },
            fallback = { activeNetworkInfo?.isConnected }
        )
    }

    open fun isWiFi(): Boolean? {
        // The fallback gives null when there is no snapshot or the alias is unrecognized, which
        // defers to backUpManager; a recognized type other than Wi-Fi gives false.
        return resolveWithFallback(
            primary = { backUpManager.isWifi() },
            fallback = {
                activeNetworkInfo?.netType?.let { alias ->
                    NetType.fromAlias(alias)?.let { netType ->
                        netType == NetType.TYPE_WIFI
                    }
                }
            }
        )
    }

    open fun isMobile(): Boolean? {
        return resolveWithFallback(
            primary = { backUpManager.isMobile() },
            fallback = {
                activeNetworkInfo?.netType?.let { alias ->
                    NetType.fromAlias(alias)?.let { netType ->
                        netType == NetType.TYPE_MOBILE
                    }
                }
            }
        )
    }

    @SuppressLint("AnnotateVersionCheck")
    fun isOreoOrAbove(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }
}
