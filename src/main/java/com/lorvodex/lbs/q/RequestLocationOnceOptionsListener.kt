/*
 * One-shot listener with the same flow as RequestLocationOnceLegallyOptionsListener. It logs under
 * its own event name, packs once, gives the result to callback, routes it through notifyLocation
 * for options.accuracy, then cancels requestId and fires both Dispatcher success hooks. A failure
 * reports an LBSError, cancels and calls Dispatcher.onLocationError. impl, options and callback
 * must be assigned before the SDK calls back.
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
class RequestLocationOnceOptionsListener : TencentLocationListener {
    lateinit var impl: LBSTencentImpl
    lateinit var options: LocationRequestOptions
    var requestId: Int = 0
    lateinit var callback: ILBS.LocationCallback

    override fun onLocationChanged(location: TencentLocation?, errorCode: Int, reason: String?) {
        LBSLog.logInfo(
            "LocationGPS",
            "RequestLocationOnceOptionsOn",
            extras = mapOf("accuracy" to options.accuracy, "errorCode" to errorCode,
                "reason" to reason, "requestId" to requestId)
        )
        SingleLocation.getInstance().setProviderChecked(false)
        if (errorCode == 0) {
            val result = impl.packLocation(location)
            callback.onLocationSuccess(result)
            // HIGH goes through updateLatestResult. Other accuracies are stored only when valid,
            // and then locationCallback gets the latest entry kept for that accuracy.
            impl.notifyLocation(options.accuracy, result)
            impl.cancelRequest(requestId)
            Dispatcher.onLocationSuccess(result)
            Dispatcher.onOnceLocationSuccess(result)
        } else {
            // No retry here: the first error ends the request.
            val error = LBSError(errorCode, reason, impl.gpsStatusMap)
            callback.onLocationFail(error)
            impl.cancelRequest(requestId)
            Dispatcher.onLocationError(error)
        }
    }

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
        // onStatusUpdate用于接收GPS模块的状态更新信息
        if (!name.isNullOrEmpty()) {
            impl.gpsStatusMap[name] = GPSModuleStatus(status, desc)
        }
    }

}
