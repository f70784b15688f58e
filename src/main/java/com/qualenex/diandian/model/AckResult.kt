/*
 * Gson model of an acknowledgement outcome holding a numeric code, a message text and a success
 * flag.
 */
package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AckResult(
    @SerializedName("code")
    val code: Int,
    @SerializedName("msg")
    val msg: String,
    @SerializedName("success")
    val success: Boolean
)
