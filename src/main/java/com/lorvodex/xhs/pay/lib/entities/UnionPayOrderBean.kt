/*
 * Gson-mapped UnionPay order reply that supplies IPayOrderBean's msg and errorCode and adds
 * timestamp and tn.
 */
package com.lorvodex.xhs.pay.lib.entities

import com.google.gson.annotations.SerializedName

data class UnionPayOrderBean (

    @SerializedName("msg")
    override var msg: String? = null,

    @SerializedName("error_code")
    override val errorCode: String? = null,

    @SerializedName("timestamp")
    val timestamp: String? = null,

    // 银联轨迹号
    @SerializedName("tn")
    val tn: String? = null

) : IPayOrderBean
