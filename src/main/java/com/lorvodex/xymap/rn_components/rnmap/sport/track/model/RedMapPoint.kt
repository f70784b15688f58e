/*
 * A timestamped latitude and longitude, read from and written to JSON under the keys below.
 */
package com.lorvodex.xymap.rn_components.rnmap.sport.track.model

import com.google.gson.annotations.SerializedName

class RedMapPoint {

    @SerializedName("locatetime")
    var locateTime = 0L

    /**
     * Defaults of -1000.0 lie outside any valid coordinate range.
     */
    @SerializedName("latitude")
    var latitude = -1000.0

    @SerializedName("longitude")
    var longitude = -1000.0
}
