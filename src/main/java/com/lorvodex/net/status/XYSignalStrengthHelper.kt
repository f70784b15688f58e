/*
 * Reports a signal level for the current link: when Wi-Fi is enabled it buckets the Wi-Fi RSSI
 * into five levels, and otherwise it uses the last cellular level pushed to a PhoneStateListener.
 * The listener is registered at construction, so the cellular level stays -1 until the first
 * callback arrives. getSignalLevel returns a cached value within a second of its timestamp.
 */
package com.lorvodex.net.status

import android.net.wifi.WifiManager
import android.os.SystemClock
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.telephony.TelephonyManager
import com.lorvodex.net.utils.XYSignalStrengthUtil
import com.lorvodex.robust.PatchProxy

internal class XYSignalStrengthHelper(val telephonyManager: TelephonyManager?, val wifiManager: WifiManager?) {

    /**
     * Registration happens only when a TelephonyManager is given; with null, signalLevel stays -1.
     */
    private val phoneStateListener = XYPhoneStateListener().also {
        telephonyManager?.listen(it, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS)
    }

    /**
     * Timestamp from elapsedRealtime; -1 makes the first call skip the cache.
     */
    private var lastUpdateMillis = -1L

    private var cachedLevel = -1


    fun getSignalLevel(): Int {
        val p = PatchProxy.proxy0Para(this, XYSignalStrengthHelper::class.java, 48044)

        if (p.isSupported) {
            return p.result as Int
        }

        // 防止秒级多次重复计算
        if (SystemClock.elapsedRealtime() - lastUpdateMillis < 1000) {
            return cachedLevel
        }

        return try {
            // calculateSignalLevel with 5 levels maps RSSI to 0..4; a null connectionInfo yields
            // -1.
            if (wifiManager != null && wifiManager.isWifiEnabled) {
                wifiManager.connectionInfo?.let {
                    WifiManager.calculateSignalLevel(it.rssi, 5)
                } ?: -1
            } else {
                phoneStateListener.signalLevel
            }
        } catch (e: Exception) {
            // On any exception the level becomes -1 and the timestamp is set, so calls in the next
            // second return -1 without retrying.
            cachedLevel = -1
            lastUpdateMillis = SystemClock.elapsedRealtime()
            cachedLevel
        }
    }

    private var lastSampleMillis = -1L

    private var levelRange = Pair(-1, 5)

    fun getFallbackSignalLevel(): Int {
        val p = PatchProxy.proxy0Para(this, XYSignalStrengthHelper::class.java, 48050)
        if (p.isSupported) {
            return p.result as Int
        }
        // Delegates fully to XYSignalStrengthUtil.getSignalLevelCount.
        return XYSignalStrengthUtil.getSignalLevelCount()
    }


    companion object


    class XYPhoneStateListener : PhoneStateListener() {

        var signalLevel = -1
            get() {
                val p = PatchProxy.proxy0Para(this, XYPhoneStateListener::class.java, 47999)
                if (p.isSupported) {
                    return p.result as Int
                }
                return field
            }

        override fun onSignalStrengthsChanged(signalStrength: SignalStrength?) {
            if (PatchProxy.proxyVoid1Para(signalStrength, this, XYPhoneStateListener::class.java, 48003)) {
                return
            }
            // A null update is ignored, so the previous level stays in place.
            if (signalStrength == null) {
                return
            } else {
                signalLevel = XYSignalStrengthUtil.getSignalLevel(signalStrength,-1);
            }
        }
    }


}
