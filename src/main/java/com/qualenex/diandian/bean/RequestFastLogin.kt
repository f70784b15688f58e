/*
 * Gson request body for fast login, sending the two tokens and the operator as strings.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class RequestFastLogin(
    @SerializedName("token") val token: String,
    @SerializedName("opToken") val opToken: String,
    @SerializedName("operator") val operator: String
)
