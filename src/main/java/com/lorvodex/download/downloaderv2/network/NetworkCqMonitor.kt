/*
 * Wraps the connection-class library: start and stop device bandwidth sampling around traffic,
 * then read the current bandwidth quality as its enum constant name.
 */
package com.lorvodex.download.downloaderv2.network

import com.facebook.network.connectionclass.ConnectionClassManager
import com.facebook.network.connectionclass.DeviceBandwidthSampler

object NetworkCqMonitor {

    fun startSampling() {
        DeviceBandwidthSampler.getInstance().startSampling()
    }

    fun stopSampling() {
        DeviceBandwidthSampler.getInstance().stopSampling()
    }

    fun getNetworkQuality(): String {
        return ConnectionClassManager.getInstance().currentBandwidthQuality.name
    }

}
