package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

/**
 * Reply timeouts from the server config, in milliseconds. Declared non-null, but a missing key
 * still leaves null after Gson parses it.
 */
data class TimeoutConfig(
    @SerializedName("total_timeout")
    val totalTimeout: Int,
    @SerializedName("message_timeout")
    val messageTimeout: Int,
    @SerializedName("interval_timeout")
    val intervalTimeout: Int,
)
