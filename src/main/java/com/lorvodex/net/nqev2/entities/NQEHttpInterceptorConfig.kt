/*
 * Gson-mapped settings for an HTTP interceptor: a switch that is off by default, diffCount,
 * interval and a nested ping configuration.
 */
package com.lorvodex.net.nqev2.entities

import com.google.gson.annotations.SerializedName

data class NQEHttpInterceptorConfig(
    @SerializedName("enable")
    var enable: Boolean = false,
    @SerializedName("diffCount")
    var diffCount: Int = 5,
    @SerializedName("interval")
    var interval: Long = 10,
    @SerializedName("pingConfig")
    var pingConfig: NQEPingConfig = NQEPingConfig()
) {

}
