/*
 * Gson-serializable pair of code and state strings, both required and non-null.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class RequestXhsLogin(
    @SerializedName("code") val code: String,
    @SerializedName("state") val state: String
)
