/*
 * Forwards every location call to an implementation chosen once, on first use. When
 * RuntimeBuildConfig reports the flavor enabled, the lazy property asks ServiceLoader for an
 * ILBSProxy, and otherwise for an ILBSAmapProxy, and lets that proxy create the implementation. If
 * no proxy is returned or anything throws, the LBSEmptyImpl built at construction stays in use.
 * The chosen implementation is initialized inside the lazy block, so this class's own initialize
 * does nothing and loading starts only with the first forwarded call.
 */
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

    /**
     * Starts as the empty fallback and is replaced only when a proxy successfully creates an
     * implementation; the lazy block reads it once at its end.
     */
    private var currentLbs: ILBS = LBSEmptyImpl(application)

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls run this selection and the
     * initialize below only once.
     */
    private val lbsImpl: ILBS by lazy {
        try {
            if (RuntimeBuildConfig.isFlavorEnabled()) {
                val lbsProxy = ServiceLoader.create(ILBSProxy::class.java).getService()
                lbsProxy?.let { currentLbs = it.createLbs(application) }
            } else {
                val lbsAmapProxy = ServiceLoader.create(ILBSAmapProxy::class.java).getService()
                lbsAmapProxy?.let { currentLbs = it.createLbs(application) }
            }
        } catch (e: Throwable) {
            // Catching Throwable means even errors raised while loading the service are logged and
            // end in the empty fallback.
            XHSLog.log("getLBSImpl", "e:${e}")
        }
        // Initializes the chosen implementation once, before any call reaches it. With no proxy,
        // or a failed creation, this is the empty fallback.
        currentLbs.initialize()
        currentLbs
    }


    /**
     * Left empty on purpose: calling this neither selects nor initializes an implementation,
     * because that happens on the first read of lbsImpl.
     */
    override fun initialize() {
    }

    override fun getImplType(): LBSImplTypeEnum {
        return lbsImpl.getImplType()
    }

    override fun removeLocationUpdates(requestId: Int) {
        lbsImpl.removeLocationUpdates(requestId)
    }

    override fun requestForceGps(callback: ILBS.LocationCallback): Int {
        return lbsImpl.requestForceGps(callback)
    }

    override fun isAvailable(context: Context): Boolean {
        return lbsImpl.isAvailable(context)
    }

    override fun requestLocationOnce(accuracy: Int, requestInterval: Long, callback: ILBS.LocationCallback, retryTimes: Int): Int {
        return lbsImpl.requestLocationOnce(accuracy, requestInterval, callback, retryTimes)
    }

    override fun cancelRequest(requestId: Int) {
        lbsImpl.cancelRequest(requestId)
    }

    override fun requestLocationUpdates(accuracy: Int, requestInterval: Long, callback: ILBS.LocationCallback, retryTimes: Int): Int {
        return lbsImpl.requestLocationUpdates(accuracy, requestInterval, callback, retryTimes)
    }

    override fun getLastLocation(): LBSBaseResult? {
        return lbsImpl.getLastLocation()
    }

    override fun requestLocationUpdatesBackground(requestLevel: Int, requestInterval: Long, callback: ILBS.LocationCallback, notificationId: Int?, notification: Notification?, retryTimes: Int): Int {
        return lbsImpl.requestLocationUpdatesBackground(requestLevel, requestInterval, callback, notificationId, notification, retryTimes)
    }

    override fun updateLastLocation(location: LBSBaseResult?): Unit {
        lbsImpl.updateLastLocation(location)
    }

}
