package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

// 客户基本信息
data class CustomerBasicInfo(
    @SerializedName(value = "memberType", alternate = ["member_type"])
    val memberType: Int? = null,
    @SerializedName("membership")
    val membership: Boolean? = null,
    @SerializedName(value = "new_customer", alternate = ["newCustomer"])
    val newCustomer: Boolean? = null
)
