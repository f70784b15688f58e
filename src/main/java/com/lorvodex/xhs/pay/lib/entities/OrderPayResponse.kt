/*
 * Holds a payment order reply read by Gson; @SerializedName maps JSON keys onto differently named
 * properties, such as "param_str" onto payUrl and "package" onto pack.
 */
package com.lorvodex.xhs.pay.lib.entities

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Gson can build it with a no-arg constructor; a missing
 * "need_jump" stays true.
 */
data class OrderPayResponse(
        @SerializedName("package")
        var pack: String? = null,
        @SerializedName("timestamp")
        var timestamp: String? = null,
        @SerializedName("sign_result")
        var signResult: String? = null,
        @SerializedName("partnerid")
        var partnerId: String? = null,
        @SerializedName("prepayid")
        var prePayId: String? = null,
        @SerializedName("noncestr")
        var noncestr: String? = null,
        @SerializedName("param_str")
        var payUrl: String? = null,
        @SerializedName("error_code")
        var errorCode: String? = null,
        @SerializedName("msg")
        var msg: String? = null,
        @SerializedName("need_jump")
        var needJump: Boolean = true // 是否需要app跳转
) {

}
