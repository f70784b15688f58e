/*
 * Handles the result of a location request that began at startTime. On success it logs the elapsed
 * time and the coordinates. It passes them to the view model only when they differ from those
 * cached in ChatCache, and saves a non-empty country under "location_country" in the default
 * key-value store. On failure it logs the error code and reason, then asks the view model for the
 * welcome message.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.utils.ChatCache
import com.lorvodex.lbs.ILBS
import com.lorvodex.lbs.entities.LBSBaseResult
import com.lorvodex.lbs.entities.LBSError
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xhsstorage.XhsKV

class LocationUpdateCallback(
    private val viewModel: MainViewModel,
    private val startTime: Long
) : ILBS.LocationCallback {

    override fun onLocationSuccess(result: LBSBaseResult) {
        XHSLog.infoAppLog(
            viewModel.logTag,
            "XhsLocationManager onLocationSuccess:耗时:" + (System.currentTimeMillis() - startTime) + " latitude:" + result.latitude + "  longtitude:" + result.longtitude + " country:" + result.country
        )

        // A change in either latitude or longitude triggers the update, and identical coordinates
        // skip it.
        if (ChatCache.getLatitude() != result.latitude || ChatCache.getLongitude() != result.longtitude) {
            viewModel.updateLocation(result.latitude, result.longtitude)
        }

        val country = result.country
        if (country.isNotEmpty()) {
            XhsKV.getDefaultKV().putString("location_country", country)
        }
    }

    override fun onLocationFail(errorInfo: LBSError) {
        XHSLog.errorAppLog(
            viewModel.logTag,
            "XhsLocationManager onLocationFail: errorCode:" + errorInfo.errorCode + "  reason:" + errorInfo.reason
        )
        viewModel.requestWelcome()
    }

}
