/*
 * Gson request body pairing a zone with a phone number, serialized under the key phone_number.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class RequestVerifyCode(
    @SerializedName("zone") val zone: String,
    @SerializedName("phone_number") val phoneNumber : String
)
