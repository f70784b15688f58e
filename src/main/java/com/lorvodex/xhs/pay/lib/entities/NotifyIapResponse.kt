/*
 * Gson-mapped response with a nullable success flag, message and numeric error code.
 */
package com.lorvodex.xhs.pay.lib.entities

import com.google.gson.annotations.SerializedName

/**
 * errorCode is read from JSON key errCode or err_code.
 */
data class NotifyIapResponse(
    @SerializedName(value = "success") var success: Boolean? = null,
    @SerializedName(value = "message") var message: String? = null,
    @SerializedName(value = "errCode", alternate = ["err_code"]) var errorCode: Int? = null
)
