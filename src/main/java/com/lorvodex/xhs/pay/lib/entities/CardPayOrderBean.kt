/*
 * Holds a Gson-parsed card payment order response, mapping snake_case JSON keys such as error_code
 * and force_cvv onto nullable Kotlin properties.
 */
package com.lorvodex.xhs.pay.lib.entities

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so a key missing from the JSON leaves its property null; msg
 * and errorCode override IPayOrderBean.
 */
data class CardPayOrderBean(
    @SerializedName("msg")
    override val msg: String? = null,
    @SerializedName("error_code")
    override val errorCode: String? = null,
    @SerializedName("timestamp")
    val timestamp: String? = null,
    @SerializedName("need_jump")
    val needJump: Boolean? = null,
    @SerializedName("vendor_code")
    val vendorCode: Int? = null,
    @SerializedName("sandbox")
    val sandbox: Boolean? = null,
    @SerializedName("force_cvv")
    val forceCvv: Boolean? = null,
    @SerializedName("session_data")
    val sessionData: String? = null
) : IPayOrderBean
