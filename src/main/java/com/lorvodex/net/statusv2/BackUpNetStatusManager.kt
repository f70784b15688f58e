/*
 * Answers network-status queries straight from the platform's connectivity data for the active
 * network, reading it afresh on each call instead of caching results. Each query gets the active
 * NetworkInfo or LinkProperties through the connectivity manager supplied by INetStatus. Any
 * exception is logged and becomes false, null or an unknown value. Predicates such as is4G
 * delegate to getNetSubType, getNetType tries Wi-Fi before mobile, and getNetSignalStrength pairs
 * that type with levels from a helper that is created on the INetStatus handler after the object
 * is first initialised.
 */
package com.lorvodex.net.statusv2

import android.content.Context
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager

import com.lorvodex.net.status.XYSignalStrengthHelper
import com.lorvodex.net.statusv2.entities.NetSignalStrength
import com.lorvodex.net.statusv2.enumeration.IPStack
import com.lorvodex.net.statusv2.enumeration.NetSubType
import com.lorvodex.net.statusv2.enumeration.NetType
import com.lorvodex.net.statusv2.facade.INetStatus
import com.lorvodex.net.utils.XYNTLogger
import com.lorvodex.net.utils.XYNetworkTypeUtil
import com.lorvodex.utils.XYUtilsCenter

import java.net.Inet4Address
import java.net.Inet6Address

object BackUpNetStatusManager : INetStatus() {

    override fun getTag(): String {
        return "BackUpNetStatusManager"
    }

    /**
     * Looks up the active network with getActiveNetwork and asks the connectivity manager for its
     * NetworkInfo; yields null when no connectivity manager is available.
     */
    fun getActiveNetworkInfo(): NetworkInfo? {
        return getConnectivityManager()?.getNetworkInfo(getActiveNetwork())
    }

    fun getTelephonyManager(): TelephonyManager? {
        return telephonyManagerLazy.value
    }

    fun getWifiManager(): WifiManager? {
        return wifiManagerLazy.value
    }

    /**
     * Each of these predicates calls getNetSubType again, so two calls in a row may see different
     * networks.
     */
    fun is2G(): Boolean {
        return getNetSubType() == NetSubType._2G
    }

    fun is3G(): Boolean {
        return getNetSubType() == NetSubType._3G
    }

    fun is4G(): Boolean {
        return getNetSubType() == NetSubType._4G
    }

    fun is5G(): Boolean {
        return getNetSubType() == NetSubType._5G
    }

    fun is5GStrict(): Boolean {
        return getNetSubType() == NetSubType._5G
    }

    /**
     * An exception during lookup is logged and treated as no network, so this returns false
     * instead of throwing; a missing typeName is passed on as an empty string.
     */
    fun isWifi(): Boolean {
        val networkInfo = try {
            getActiveNetworkInfo()
        } catch (e: Exception) {
            XYNTLogger.logError(getTag(), "isWiFi error: $e")
            null
        }

        return networkInfo?.let {
            XYNetworkTypeUtil.isWifiNetworkType(it.type, it.typeName ?: "")
        } ?: false
    }

    fun isMobile(): Boolean {
        val networkInfo = try {
            getActiveNetworkInfo()
        } catch (e: Exception) {
            XYNTLogger.logError(getTag(), "isWiFi error: $e")
            null
        }

        return networkInfo?.let {
            XYNetworkTypeUtil.isMobileNetworkType(it.type, it.typeName ?: "")
        } ?: false
    }

    /**
     * Null means getIpStack produced no value, for example after an exception, so callers must
     * tell "no" apart from "unknown".
     */
    fun isDualStack(): Boolean? {
        return getIpStack()?.let {
            it == IPStack.Dual
        }
    }

    fun isIPv4(): Boolean? {
        return getIpStack()?.let {
            it == IPStack.IPv4
        }
    }

    fun isIPv6(): Boolean? {
        return getIpStack()?.let {
            it == IPStack.IPv6
        }
    }

    /**
     * VPN detection looks only at the active network's typeName.
     */
    fun isWithVpn(): Boolean {
        val networkInfo = try {
            getActiveNetworkInfo()
        } catch (e: Exception) {
            XYNTLogger.logError(getTag(), "isWithVPN error: $e")
            null
        }

        return networkInfo?.let {
            XYNetworkTypeUtil.isVpnNetworkType(it.typeName ?: "")
        } ?: false
    }

    /**
     * CONNECTING counts as connected. The result is null, not false, when the network info throws
     * or is absent.
     */
    fun isConnected(): Boolean? {
        return try {
            getActiveNetworkInfo()
        } catch (e: Exception) {
            XYNTLogger.logError(getTag(), "isConnected error: $e")
            null
        }?.let {
            it.state == NetworkInfo.State.CONNECTED || it.state == NetworkInfo.State.CONNECTING
        }
    }

    fun getIpStack(): IPStack? {
        return try {
            // bit 1: an IPv4 address is present, bit 2: an IPv6 address is present
            var ipFlags = 0

            // Each link address sets one flag, so one IPv4 plus one IPv6 address give 1 or 2 = 3.
            // With no link properties the flags stay 0, and that value still goes to
            // IPStack.fromAlias.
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
     * Checks run from Wi-Fi down through 5G to 2G, and the first match wins; the subtype name is
     * used here as the type name.
     */
    fun getNetSubType(): NetSubType {
        val systemNetworkInfo = try {
            getActiveNetworkInfo()
        } catch (e: Exception) {
            XYNTLogger.logError(getTag(), "getNetSubType error: $e")
            null
        } ?: return NetSubType._UNKNOWN

        val type = systemNetworkInfo.type
        val typeName = systemNetworkInfo.subtypeName ?: ""

        return when {
            XYNetworkTypeUtil.isWifiNetworkType(type, typeName) -> NetSubType._WIFI
            XYNetworkTypeUtil.is5GNetworkType(type, typeName) -> NetSubType._5G
            XYNetworkTypeUtil.is4GNetworkType(type, typeName) -> NetSubType._4G
            XYNetworkTypeUtil.is3GNetworkType(type, typeName) -> NetSubType._3G
            XYNetworkTypeUtil.is2GNetworkType(type, typeName) -> NetSubType._2G
            else -> NetSubType._UNKNOWN
        }
    }

    /**
     * Wi-Fi wins over mobile. Each call can query the system up to twice, once per check.
     */
    fun getNetType(): NetType {
        return if (isWifi()) {
            NetType.TYPE_WIFI
        } else if (isMobile()) {
            NetType.TYPE_MOBILE
        } else {
            NetType.TYPE_UNKNOWN
        }
    }

    /**
     * Both signal levels are null while signalStrengthHelper has not yet been created.
     */
    fun getNetSignalStrength(): NetSignalStrength {
        return NetSignalStrength(
            getNetType(),
            signalStrengthHelper?.getSignalLevel(),
            signalStrengthHelper?.getFallbackSignalLevel()
        )
    }

    /**
     * The lazy delegate defers the system-service lookup to first use; the safe cast leaves null
     * if the service is missing or of another type.
     */
    private val telephonyManagerLazy: Lazy<TelephonyManager?> = lazy {
        XYUtilsCenter.getApp().applicationContext?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
    }

    private val wifiManagerLazy: Lazy<WifiManager?> = lazy {
        XYUtilsCenter.getApp().applicationContext?.getSystemService(Context.WIFI_SERVICE) as? WifiManager
    }

    /**
     * Written only by initSignalStrengthHelper on the INetStatus handler and read by
     * getNetSignalStrength.
     */
    private var signalStrengthHelper: XYSignalStrengthHelper? = null

    /**
     * Posting defers helper creation to the handler, so it runs after object initialisation has
     * returned.
     */
    init {
        INetStatus.getHandler().post(::initSignalStrengthHelper)
    }

    private fun initSignalStrengthHelper() {
        signalStrengthHelper = XYSignalStrengthHelper(getTelephonyManager(), getWifiManager())
    }
}
