/*
 * Continuous-update listener. Each success goes to callback and is stored and announced per
 * options.accuracy through notifyLocation and Dispatcher.onLocationSuccess, and the request stays
 * active. Failures are counted in errorCount against maxRetries. A forwarded failure reports an
 * LBSError and cancels requestId, without calling Dispatcher. impl, options and callback must be
 * set before the first callback.
 */
package com.lorvodex.lbs.q

import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.lorvodex.lbs.ILBS
import com.lorvodex.lbs.LocationRequestOptions
import com.lorvodex.lbs.SingleLocation
import com.lorvodex.lbs.dispatcher.Dispatcher
import com.lorvodex.lbs.entities.GPSModuleStatus
import com.lorvodex.lbs.entities.LBSError
import com.lorvodex.lbs.utils.LBSLog

/**
 * 腾讯定位Listener实现类
 */
class RequestLocationUpdatesOptionsListener : TencentLocationListener {
    lateinit var impl: LBSTencentImpl
    lateinit var options: LocationRequestOptions
    var requestId: Int = 0
    lateinit var callback: ILBS.LocationCallback
    var maxRetries: Int = 0
    /**
     * Kept across callbacks and not reset on success.
     */
    var errorCount = 0

    override fun onLocationChanged(location: TencentLocation?, errorCode: Int, reason: String?) {
        LBSLog.logInfo(
            "LocationGPS",
            "RequestLocationUpdatesOptionsOn",
            extras = mapOf("accuracy" to options.accuracy, "errorCode" to errorCode,
                "reason" to reason, "requestId" to requestId)
        )
        SingleLocation.getInstance().setProviderChecked(false)
        if (errorCode == 0) {
            // The callback gets its own packed object, separate from the one that is stored and
            // dispatched.
            callback.onLocationSuccess(impl.packLocation(location))
            val result = impl.packLocation(location)
            impl.notifyLocation(options.accuracy, result)
            Dispatcher.onLocationSuccess(result)
        } else {
            if (errorCount++ > maxRetries) return
            callback.onLocationFail(LBSError(errorCode, reason, impl.gpsStatusMap))
            impl.cancelRequest(requestId)
        }
    }

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
        if (!name.isNullOrEmpty()) {
            // Writes into impl's shared map, so errors built by any listener carry this status.
            impl.gpsStatusMap[name] = GPSModuleStatus(status, desc)
        }
    }
}
