package com.lorvodex.redmap.basepoimap.sport.track.model

import com.google.gson.annotations.SerializedName

/**
 * Point class representing a geographical location point for tracking.
 */
open class RedMapPoint {
    @SerializedName("locatetime")
    var locateTime: Long = 0

    /**
     * -1000.0 lies outside any valid latitude or longitude, so a point whose position was never
     * set can be told apart from a real one.
     */
    @SerializedName("latitude")
    var latitude = -1000.0

    @SerializedName("longitude")
    var longitude = -1000.0
}
