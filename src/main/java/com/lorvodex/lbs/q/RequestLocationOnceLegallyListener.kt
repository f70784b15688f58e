/*
 * One-shot listener that feeds one SDK result into LBSTencentImpl. On success it packs the
 * location once, hands it to callback, persists it through updateLatestResult, cancels requestId
 * and fires both Dispatcher success hooks. On failure it reports an LBSError built with impl's
 * gpsStatusMap, cancels, and calls Dispatcher.onLocationError. impl and callback are lateinit and
 * must be assigned, with requestId set to the registered ID, before the SDK delivers anything.
 */
package com.lorvodex.lbs.q

import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.lorvodex.lbs.ILBS
import com.lorvodex.lbs.SingleLocation
import com.lorvodex.lbs.dispatcher.Dispatcher
import com.lorvodex.lbs.entities.GPSModuleStatus
import com.lorvodex.lbs.entities.LBSError
import com.lorvodex.lbs.utils.LBSLog

/**
 * 腾讯定位Listener实现类
 */
class RequestLocationOnceLegallyListener : TencentLocationListener {
    lateinit var impl: LBSTencentImpl
    var requestId: Int = 0
    lateinit var callback: ILBS.LocationCallback

    override fun onLocationChanged(location: TencentLocation?, errorCode: Int, reason: String?) {

        LBSLog.logInfo(
            "LocationGPS",
            "RequestLocationOnceLegallyOn",
            extras = mapOf("errorCode" to errorCode,"reason" to reason, "requestId" to requestId)
        )
        SingleLocation.getInstance().setProviderChecked(false)
        if (errorCode == 0) {
            // Unlike the inline listeners in LBSTencentImpl, this single packed object is shared
            // by the callback, the store and Dispatcher.
            val result = impl.packLocation(location)
            callback.onLocationSuccess(result)
            impl.updateLatestResult(result)
            impl.cancelRequest(requestId)
            Dispatcher.onLocationSuccess(result)
            Dispatcher.onOnceLocationSuccess(result)
        } else {
            val error = LBSError(errorCode, reason, impl.gpsStatusMap)
            callback.onLocationFail(error)
            impl.cancelRequest(requestId)
            Dispatcher.onLocationError(error)
        }
    }

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
        // onStatusUpdate用于接收GPS模块的状态更新信息
        if (!name.isNullOrEmpty()) {
            // Writes into impl's shared map, so errors from any listener carry this status.
            impl.gpsStatusMap[name] = GPSModuleStatus(status, desc)
        }
    }

}
