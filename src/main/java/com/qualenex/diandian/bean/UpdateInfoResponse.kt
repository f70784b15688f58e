/*
 * Holds an update notice parsed by Gson; every field has a default, so missing keys leave zero or
 * empty strings.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UpdateInfoResponse(
    @SerializedName("type")
    val type: Int = 0,
    @SerializedName("title")
    val title: String = "",
    @SerializedName("description")
    val description: String = "",
)
