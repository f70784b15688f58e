/*
 * Holds the cloud-bursting switches and timing values, read from JSON through Gson field names.
 */
package com.lorvodex.cloudbursting.entities

import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType

@RedJsonType
class CloudBurstingConfig {

    @SerializedName("ip_direct_enable")
    var ipDirectEnable = false

    @SerializedName("enable")
    var enable= true

    /**
     * minTTL and interval both default to 10 * 60 = 600 when the JSON omits them.
     */
    @SerializedName("min_ttl")
    var minTTL = 10 * 60L

    @SerializedName("interval")
    var interval = 10 * 60L

    //是否开启线上测速
    @SerializedName("enable_speed_test")
    var enableSpeedTest = true

    override fun toString(): String {
        return "CloudBurstingConfig(enable=$enable, ipDirectEnable=$ipDirectEnable, minTTL=$minTTL, interval=$interval, enableSpeedTest=$enableSpeedTest)"
    }


}
