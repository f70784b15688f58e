/*
 * Holds a WeChat payment order that Gson maps from snake_case JSON keys: the signed payment
 * parameters plus the result message and code that IPayOrderBean requires.
 */
package com.lorvodex.xhs.pay.lib.entities

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so keys missing from the JSON stay null; needJump and token are
 * read-only, while the other fields can be reassigned after parsing.
 */
data class WeChatPayOrderBean(
    @SerializedName("msg")
    override var msg: String? = null, // 支付结果描述
    @SerializedName("error_code")
    override var errorCode: String? = null, // 支付结果码
    @SerializedName("partnerid")
    var partnerId: String? = null, // 商家 id
    @SerializedName("package")
    var packageValue: String? = null,
    @SerializedName("prepayid")
    var prePayId: String? = null, // 支付交易会话 ID
    @SerializedName("timestamp")
    var timestamp: String? = null, // 签名的时间戳
    @SerializedName("noncestr")
    var nonceStr: String? = null, // 随机串
    @SerializedName("sign_result")
    var signResult: String? = null, // 签名
    @SerializedName("need_jump")
    val needJump: Boolean? = null,
    @SerializedName("token")
    val token: String? =null
) : IPayOrderBean
