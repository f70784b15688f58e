/*
 * Gson-mapped on/off setting with an interval; it is disabled by default and the interval is 1.
 */
package com.lorvodex.net.nqev2.entities

import com.google.gson.annotations.SerializedName

class NQEThroughputWatcherConfig {
    @SerializedName("enable")
    var enable: Boolean = false

    @SerializedName("interval")
    var interval: Long = 1
}
