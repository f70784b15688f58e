/*
 * Holds the JSON body for the experiment-flag request, with app and platform defaulted and
 * sessionId serialized under the key sid.
 */
package com.qualenex.common.epx

import com.google.gson.annotations.SerializedName

data class ExpReqData(
    @SerializedName("app")
    val app: String = "dots",
    @SerializedName("clientVersion")
    val clientVersion: String,
    @SerializedName("sid")
    val sessionId: String,
    @SerializedName("deviceId")
    val deviceId: String,
    @SerializedName("platform")
    val platform: String = "android",
    @SerializedName("userId")
    val userId: String
)
