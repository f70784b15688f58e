/*
 * Gson-parsed order response with only msg and error_code, which override IPayOrderBean; both are
 * var, so they can be reassigned after parsing.
 */
package com.lorvodex.xhs.pay.lib.entities

import com.google.gson.annotations.SerializedName

data class GpOrderBean(
    @SerializedName("msg")
    override var msg: String? = null,
    @SerializedName("error_code")
    override var errorCode: String? = null
) : IPayOrderBean
