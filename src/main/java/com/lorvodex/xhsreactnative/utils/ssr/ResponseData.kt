/*
 * Response envelope that Gson maps from the JSON keys code, success and data; @Keep stops
 * shrinking from removing it.
 */
package com.lorvodex.xhsreactnative.utils.ssr

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class ResponseData(
    @SerializedName("code")
    val code: Int,
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("data")
    val data: Result
)
