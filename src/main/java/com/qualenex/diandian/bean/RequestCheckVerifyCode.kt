/*
 * Verification code check request; zone defaults to "86" when the caller leaves it out.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class RequestCheckVerifyCode(
    @SerializedName("zone")
    val zone: String = "86",

    @SerializedName("phone_number")
    val phoneNumber: String,

    @SerializedName("code")
    val code: String
)
