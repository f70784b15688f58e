/*
 * Gson-mapped Alipay order response that carries the msg and error_code fields required by
 * IPayOrderBean, the param_str payload and a need_jump flag initialised to true.
 */
package com.lorvodex.xhs.pay.lib.entities

import com.google.gson.annotations.SerializedName

data class AliPayOrderBean (
    @SerializedName("msg")
    override var msg: String? = null,

    @SerializedName("error_code")
    override var errorCode: String? = null,

    @SerializedName("param_str")
    var paramStr: String? = null,

    @SerializedName("need_jump")
    var needJump: Boolean = true
): IPayOrderBean
