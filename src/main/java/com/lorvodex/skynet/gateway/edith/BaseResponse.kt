/*
 * Gson model of the gateway envelope: a success flag, a numeric code, a payload of type T and a
 * message, each left null when its field is missing from the JSON.
 */
package com.lorvodex.skynet.gateway.edith

import com.google.gson.annotations.SerializedName

class BaseResponse<T> {
    @SerializedName("success")
    val success: Boolean? = null

    @SerializedName("code")
    val code: Int? = null

    @SerializedName("data")
    val data: T? = null

    @SerializedName("msg")
    val msg: String? = null
}
