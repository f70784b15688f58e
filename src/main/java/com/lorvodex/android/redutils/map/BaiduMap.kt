/*
 * Opens the Baidu map app for driving directions or a location view of one destination. The
 * destination is given by a name, WGS84 coordinates, or both. routePlan picks one of three
 * baidumap URIs by which inputs pass validation, parses it into an Intent, and starts it through
 * MapUtils. loc hands Baidu's package name to MapUtils.
 */
package com.lorvodex.android.redutils.map

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.qualenex.common.map.Coordinates
import com.qualenex.common.map.MapUtils

class BaiduMap(
    private val context: Context,
    private val destinationName: String?,
    private val coordinate: Coordinates
) : IMap {
    override fun routePlan() {
        val encodedGPSCoordinates = coordinate.wgs84
        val url: String
        // Valid coordinates with a valid name send both. Valid coordinates alone use
        // MapUtils.DEF_NAME as the label. Otherwise the destination is given by name only, which
        // is empty when the name is null.
        url = if (encodedGPSCoordinates.isValid() && MapUtils.strIsValid(destinationName)) {
            "baidumap://map/direction?origin=我的位置&src=${MapUtils.APP_NAME}&coord_type=wgs84&mode=driving&sy=0&destination=latlng:" + encodedGPSCoordinates.lat + "," + encodedGPSCoordinates.long + "|name:" + Uri.encode(destinationName.orEmpty())
        } else {
            if (encodedGPSCoordinates.isValid()) {
                "baidumap://map/direction?origin=我的位置&src=${MapUtils.APP_NAME}&coord_type=wgs84&mode=driving&sy=0&destination=latlng:" + encodedGPSCoordinates.lat + "," + encodedGPSCoordinates.long + "|name:" + MapUtils.DEF_NAME
            } else {
                "baidumap://map/direction?origin=我的位置&src=${MapUtils.APP_NAME}&coord_type=wgs84&mode=driving&sy=0&destination=name:" + Uri.encode(destinationName.orEmpty())
            }
        }
        val intent = Intent.parseUri(url, 0)
        MapUtils.startActivity(context, intent)
    }

    override fun loc() {
        // Passes the WGS84 form of the coordinates along with the Baidu package name.
        MapUtils.loc(context, "com.baidu.BaiduMap", destinationName, coordinate.wgs84)
    }

}
