/*
 * Deeplink filter that fills the geolocation placeholder in a link with the device's last known
 * latitude and longitude. It leaves the link unchanged when no usable location exists.
 */
package com.lorvodex.xhsreactnative.spi

import com.lorvodex.lbs.XhsLocationManager
import com.lorvodex.utils.XYUtilsCenter

class RnDeeplinkGeoFilter : RnDeeplinkArgFilter {

    private val geoPattern = "geolocation=0"

    // Replaces the placeholder with the last known coordinates when both are available
    private fun replaceGeolocation(link: String): String {
        val application = XYUtilsCenter.getApp()
        val xhsLocationManager = XhsLocationManager.getOrCreate(application)
        val geoLocation = xhsLocationManager.getLastLocation()
        val latitude = geoLocation?.latitude ?: 0.0
        val longtitude = geoLocation?.longtitude ?: 0.0
        // A missing location defaults both values to 0.0, so it skips the rewrite, as does any fix
        // with a zero coordinate.
        if (latitude == 0.0 || longtitude == 0.0) {
            return link
        }
        val geoReplacement = "geolocation=${latitude},${longtitude}"
        val regex = Regex(geoPattern)
        return regex.replace(link, geoReplacement)
    }

    override fun filterLink(originLink: String): String {
        return replaceGeolocation(originLink)
    }
}
