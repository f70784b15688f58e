/*
 * Gson model holding two nullable expiry values; pay_expire also accepts the key payExpire.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class Payment(
    @SerializedName("expire")
    val expire: Int? = null,
    @SerializedName(
        value = "pay_expire",
        alternate = ["payExpire"]
    )
    val payExpire: Int? = null
)
