/*
 * Listens to a repeating location request from the Tencent location SDK. Every successful fix goes
 * to the callback and into the latest stored result while the request keeps running. Errors are
 * tolerated until the retry budget runs out; then one failure carrying the module status map is
 * reported and the request is cancelled.
 */
package com.lorvodex.lbs

import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.lorvodex.lbs.entities.GPSModuleStatus
import com.lorvodex.lbs.entities.LBSError
import com.lorvodex.lbs.q.LBSTencentImpl

internal class LocationUpdatesListener(
    private var errorCount: Int,
    private val lbs: LBSTencentImpl,
    private val callback: ILBS.LocationCallback,
    private val maxRetries: Int,
    private val requestId: Int
) :
    TencentLocationListener {

    override fun onLocationChanged(location: TencentLocation?, error: Int, desc: String?) {
        SingleLocation.getInstance().setLocateing(false)
        // A success leaves errorCount unchanged, and each error compares first and increments
        // after. With errorCount 0 and maxRetries 2, the first two errors are ignored and the
        // third one reports a failure and cancels.
        if (error == TencentLocation.ERROR_OK) {
            callback.onLocationSuccess(lbs.packLocation(location))
            lbs.updateLatestResult(lbs.packLocation(location))
        } else if (errorCount++ >= maxRetries) {
            callback.onLocationFail(LBSError(error, desc, lbs.gpsStatusMap))
            lbs.cancelRequest(requestId)
        }
    }

    override fun onStatusUpdate(name: String?, status: Int, statusDesc: String?) {
        name?.let {
            if (it.isNotEmpty()) {
                lbs.gpsStatusMap.put(name, GPSModuleStatus(status, statusDesc))
            }
        }
    }
}
