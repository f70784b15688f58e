/*
 * Supplies the last known device location as Base64-encoded JSON and checks location permissions.
 * fetchLocation refreshes the cached country and, for a usable fix, the cached location, then
 * returns the cache.
 */
package com.lorvodex.dots.util

import android.content.Context
import android.os.Build
import android.util.Base64
import com.lorvodex.lbs.XhsLocationManager
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.rxpermission.PermissionUtils
import java.util.Locale

object GeoUtils {
    /**
     * Starts as the encoding of 0,0 and is returned until a qualifying fix arrives.
     */
    private var cachedLocation: String = encodeLocation(0f, 0f)
    private var cachedCountry: String = ""

    private fun encodeLocation(longitude: Float, latitude: Float): String {
        // Locale.US keeps a dot as decimal separator; %f prints six decimals.
        val raw = String.format(
            Locale.US,
            "{\"latitude\":%f,\"longitude\":%f}",
            latitude,
            longitude
        )
        return Base64.encodeToString(raw.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
    }

    fun fetchLocation(): String {
        XYUtilsCenter.getApplication()?.let { context ->
            val lastLocation = XhsLocationManager.getOrCreate(context).getLastLocation()
            // Updated on every call with an application, and cleared to empty when no fix exists.
            cachedCountry = lastLocation?.country ?: ""
            // Only fixes with both coordinates above 0.1 replace the cache; any other fix keeps
            // the previous value.
            if (lastLocation != null && lastLocation.longtitude > 0.1 && lastLocation.latitude > 0.1) {
                cachedLocation =
                    encodeLocation(
                        lastLocation.longtitude.toFloat(),
                        lastLocation.latitude.toFloat()
                    )
            }
        }

        return cachedLocation
    }

    fun hasLocationPermission(context: Context): Boolean {
        // From API 31 both fine and coarse permission are required; earlier only fine.
        return if (Build.VERSION.SDK_INT >= 31) {
            PermissionUtils.hasPermission(
                context,
                "android.permission.ACCESS_FINE_LOCATION"
            ) && PermissionUtils.hasPermission(
                context,
                "android.permission.ACCESS_COARSE_LOCATION"
            )
        } else {
            PermissionUtils.hasPermission(
                context,
                "android.permission.ACCESS_FINE_LOCATION"
            )
        }
    }
}
