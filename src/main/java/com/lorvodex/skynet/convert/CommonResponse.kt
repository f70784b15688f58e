/*
 * Generic response envelope that Gson fills from the success, code, data and msg keys; only data
 * is exposed, through getData.
 */
package com.lorvodex.skynet.convert

import com.google.gson.annotations.SerializedName

open class CommonResponse<T> : BaseResponse() {
    @SerializedName("success")
    private var success: Boolean? = null

    @SerializedName("code")
    private var code: Int? = null

    @SerializedName("data")
    private var data: T? = null

    @SerializedName("msg")
    private var message: String? = null

    fun getData(): T? {
        return data
    }
}
