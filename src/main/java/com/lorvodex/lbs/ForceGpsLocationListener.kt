/*
 * Handles the callbacks of a one-shot force-GPS request from the Tencent location SDK. The first
 * result, success or error, goes to the caller's callback, and then the request is cancelled by
 * its id, so no second result is delivered. Status updates from named SDK modules are stored in
 * the shared status map that error reports include.
 */
package com.lorvodex.lbs

import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.lorvodex.lbs.entities.GPSModuleStatus
import com.lorvodex.lbs.entities.LBSError
import com.lorvodex.lbs.q.LBSTencentImpl

internal class ForceGpsLocationListener(
    private val lbs: LBSTencentImpl,
    private val callback: ILBS.LocationCallback,
    private val requestId: Int
) : TencentLocationListener {

    override fun onLocationChanged(location: TencentLocation?, error: Int, desc: String?) {
        // Clears the shared locating flag before either outcome is reported.
        SingleLocation.getInstance().setLocateing(false)
        if (error == TencentLocation.ERROR_OK) {
            callback.onLocationSuccess(lbs.packLocation(location))
            lbs.updateLatestResult(lbs.packLocation(location))
            lbs.cancelRequest(requestId)
        } else {
            callback.onLocationFail(LBSError(error, desc, lbs.gpsStatusMap))
            lbs.cancelRequest(requestId)
        }
    }

    override fun onStatusUpdate(name: String?, status: Int, statusDesc: String?) {
        name?.let {
            if (it.isNotEmpty()) {
                // Blank or null module names are skipped, and a repeated name overwrites its
                // earlier status.
                lbs.gpsStatusMap.put(name, GPSModuleStatus(status, statusDesc))
            }
        }
    }
}
