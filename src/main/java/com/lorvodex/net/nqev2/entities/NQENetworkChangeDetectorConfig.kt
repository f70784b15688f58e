/*
 * Gson-mapped settings for a network change detector: enabled by default, congestion off, and an
 * interval of 5.
 */
package com.lorvodex.net.nqev2.entities

import com.google.gson.annotations.SerializedName

class NQENetworkChangeDetectorConfig {
    @SerializedName("congestion")
    var congestion: Boolean = false

    @SerializedName("networkChangeDetectorEnable")
    var networkChangeDetectorEnable = true

    @SerializedName("interval")
    var interval: Int = 5
}
