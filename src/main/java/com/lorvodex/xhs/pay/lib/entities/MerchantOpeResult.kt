/*
 * Gson-mapped merchant operation reply whose fields are all nullable and default to null.
 */
package com.lorvodex.xhs.pay.lib.entities

import com.google.gson.annotations.SerializedName

/**
 * Gson also reads errorMsg and jumpToken from their snake_case keys.
 */
data class MerchantOpeResult(
    @SerializedName(value = "code") var code: String? = null,
    @SerializedName(value = "errorMsg", alternate = ["error_msg"]) var errorMsg: String? = null,
    @SerializedName(value = "msg") var msg: String? = null,
    @SerializedName(value = "jumpToken", alternate = ["jump_token"]) var jumpToken: String? = null
)
