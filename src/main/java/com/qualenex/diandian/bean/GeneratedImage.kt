/*
 * Holds one Gson-parsed generated image; every field has a default, so Kotlin also generates a
 * no-argument constructor.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GeneratedImage(
    @SerializedName("id") val id: String = "",
    @SerializedName("indent") val indent: Int = 0,
    @SerializedName("url") val url: String = ""
)
