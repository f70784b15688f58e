/*
 * Opens the Amap app's route planner or location view for one destination, given by name, WGS84
 * coordinates, or both. routePlan builds one of three amapuri route-plan URIs from the inputs that
 * pass validation. It then parses that URI into an Intent and starts it through MapUtils. loc
 * forwards to MapUtils with the Amap package name.
 */
package com.lorvodex.android.redutils.map

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.qualenex.common.map.Coordinates
import com.qualenex.common.map.MapUtils

class GaodeMap(
    private val context: Context,
    private val destinationName: String?,
    private val coordinate: Coordinates
) : IMap {

    override fun routePlan() {
        val encodedGPSCoordinates = coordinate.wgs84
        val url: String
        // With valid coordinates and a valid name, it sends dlat, dlon and dname. With coordinates
        // alone, dname is omitted. Otherwise only dname is sent, which is empty when the name is
        // null.
        url = if (encodedGPSCoordinates.isValid() && MapUtils.strIsValid(destinationName)) {
            "amapuri://route/plan/?sourceApplication=${MapUtils.ENCODED_APP_NAME}&sid=BGVIS1&did=BGVIS2&dev=1&t=0&dlat=" + encodedGPSCoordinates.lat + "&dlon=" + encodedGPSCoordinates.long + "&dname=" + Uri.encode(
                destinationName
            )
        } else {
            if (encodedGPSCoordinates.isValid()) {
                "amapuri://route/plan/?sourceApplication=${MapUtils.ENCODED_APP_NAME}&sid=BGVIS1&did=BGVIS2&dev=1&t=0&dlat=" + encodedGPSCoordinates.lat + "&dlon=" + encodedGPSCoordinates.long
            } else {
                "amapuri://route/plan/?sourceApplication=${MapUtils.ENCODED_APP_NAME}&sid=BGVIS1&did=BGVIS2&dev=1&t=0&dname=" + Uri.encode(
                    destinationName.orEmpty()
                )
            }
        }
        val intent = Intent.parseUri(url, 0)
        MapUtils.startActivity(context, intent)
    }

    override fun loc() {
        // Same WGS84 coordinates as routePlan, with the Amap package name.
        MapUtils.loc(context, "com.autonavi.minimap", destinationName, coordinate.wgs84)
    }

}
