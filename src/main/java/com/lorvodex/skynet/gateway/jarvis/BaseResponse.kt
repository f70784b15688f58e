/*
 * Gson-mapped response envelope carrying a result code, a message and a payload that may be
 * absent.
 */
package com.lorvodex.skynet.gateway.jarvis

import com.google.gson.annotations.SerializedName

class BaseResponse<T> {
    @SerializedName("result")
    val resultCode: Int? = null

    @SerializedName("msg")
    val message: String? = null

    /**
     * null 代表没有data
     */
    @SerializedName("data")
    val data: T? = null
}
