/*
 * Turns system location-provider and connectivity broadcasts into edge-triggered Dispatcher calls.
 * Each timestamp is -1 while its state is off and holds the elapsedRealtime of the switch while it
 * is on. This lets onReceive forward only real transitions and ignore repeated broadcasts of the
 * same state. Construction seeds both timestamps from the current conditions and always notifies
 * Dispatcher once for each.
 */
package com.lorvodex.lbs.dispatcher

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Parcelable
import android.os.SystemClock
import com.lorvodex.lbs.SingleLocation
import com.lorvodex.lbs.utils.Utils

class LBSReceiver(val app: Application) : BroadcastReceiver() {
    /**
     * Only their sign is read here; the exact time is kept but not used by this class.
     */
    @Volatile var wifiConnectedAt = -1L
    @Volatile var locationEnabledAt = -1L

    init {
        if (Utils.isWifiConnected(app)) {
            wifiConnectedAt = SystemClock.elapsedRealtime()
            Dispatcher.onWifiConnected()
        } else {
            wifiConnectedAt = -1L
            Dispatcher.onWifiDisconnected()
        }


        if (SingleLocation.getInstance().isLocationEnabled3(app)) {
            locationEnabledAt = SystemClock.elapsedRealtime()
            Dispatcher.onLocationEnabled()
        } else {
            locationEnabledAt = -1L
            Dispatcher.onLocationDisabled()
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) {
            return
        }
        when (intent.action) {
            "android.location.PROVIDERS_CHANGED" -> if (SingleLocation.getInstance().isLocationEnabled3(context)) {
                if (locationEnabledAt < 0) {
                    locationEnabledAt = SystemClock.elapsedRealtime()
                    Dispatcher.onLocationEnabled()
                }
            } else {
                if (locationEnabledAt >= 0) {
                    locationEnabledAt = -1L
                    Dispatcher.onLocationDisabled()
                }
            }
            "android.net.conn.CONNECTIVITY_CHANGE" -> {
                // Only Wi-Fi network info is handled; intermediate states such as CONNECTING fall
                // through both branches and change nothing.
                val info = intent.getParcelableExtra<Parcelable>("networkInfo")
                if (info is NetworkInfo && info.type == ConnectivityManager.TYPE_WIFI) {
                    if (info.state == NetworkInfo.State.CONNECTED && wifiConnectedAt < 0) {
                        wifiConnectedAt = SystemClock.elapsedRealtime()
                        Dispatcher.onWifiConnected()
                    } else if (info.state == NetworkInfo.State.DISCONNECTED && wifiConnectedAt >= 0) {
                        wifiConnectedAt = -1L
                        Dispatcher.onWifiDisconnected()
                    }
                }
            }
        }
    }


}
