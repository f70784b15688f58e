package com.lorvodex.lbs

import android.app.Application
import android.app.Notification
import android.content.Context
import com.lorvodex.android.flavor.RuntimeBuildConfig
import com.lorvodex.lbs.entities.LBSBaseResult
import com.lorvodex.lbs.spi.ILBSAmapProxy
import com.lorvodex.lbs.spi.ILBSProxy
import com.lorvodex.spi.service.ServiceLoader
import com.lorvodex.xhs.log.XHSLog

/**
 * Delegates location requests to the ILBS implementation that is loaded on first use.
 */
class XhsAmapLocationManager(private val application: Application) : ILBS {

    companion object {}

    private lateinit var currentLbs: ILBS

    /**
     * Built once, on the first delegated call. The flavor flag picks which proxy service supplies
     * the implementation. A failure in lookup or creation is only logged and not rethrown.
     */
    private val lbsImpl: ILBS by lazy {
        try {
            if (RuntimeBuildConfig.isFlavorEnabled()) {
                val lbsProxy = ServiceLoader.with(ILBSProxy::class.java).getService()
                lbsProxy?.let { currentLbs = it.createLbs(application) }
            } else {
                val lbsAmapProxy = ServiceLoader.with(ILBSAmapProxy::class.java).getService()
                lbsAmapProxy?.let { currentLbs = it.createLbs(application) }
            }
        } catch (e: Throwable) {
            XHSLog.log("getLBSImpl", "e:${e}")
        }
        // Initializes the chosen implementation once, before any call reaches it. This relies on
        // currentLbs having been set by a branch above.
        currentLbs.initialize()
        currentLbs
    }


    /**
     * Left empty because the delegate is initialized inside lbsImpl on first use.
     */
    override fun initialize() {
    }

    override fun stopLocation(requestId: Int) {
        lbsImpl.stopLocation(requestId)
    }

    override fun requestLocation(callback: ILBS.LocationCallback): Int {
        return lbsImpl.requestLocation(callback)
    }

    override fun isLocationEnabled(context: Context): Boolean {
        return lbsImpl.isLocationEnabled(context)
    }

    override fun startLocation(accuracy: Int, requestInterval: Long, callback: ILBS.LocationCallback, retryTimes: Int): Int {
        return lbsImpl.startLocation(accuracy, requestInterval, callback)
    }

    override fun cancelLocation(requestId: Int) {
        lbsImpl.cancelLocation(requestId)
    }

    override fun startLocationUpdates(accuracy: Int, requestInterval: Long, callback: ILBS.LocationCallback, retryTimes: Int): Int {
        return lbsImpl.startLocationUpdates(accuracy, requestInterval, callback)
    }

    override fun getLastLocation(): LBSBaseResult? {
        return lbsImpl.getLastLocation()
    }

    override fun startForegroundLocation(requestLevel: Int, requestInterval: Long, callback: ILBS.LocationCallback, notificationId: Int?, notification: Notification?, retryTimes: Int): Int {
        return lbsImpl.startForegroundLocation(requestLevel, requestInterval, callback, notificationId, notification, retryTimes)
    }

    override fun setLastLocation(location: LBSBaseResult?): Unit {
        lbsImpl.setLastLocation(location)
    }

}
