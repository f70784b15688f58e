/*
 * Holds a titled description read through Gson; both fields default to empty strings when built in
 * Kotlin without arguments.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DeliveryTimeServiceInfo(
    @SerializedName("title") val title: String = "",
    @SerializedName("description") val description: String = ""
)
