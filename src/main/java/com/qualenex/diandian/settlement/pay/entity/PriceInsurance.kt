/*
 * Holds four text fields read from single lowercase keys with no alternate spelling; any of them
 * may be null.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class PriceInsurance (

    @SerializedName("title") private val title: String? = null,
    @SerializedName("name") private val name: String? = null,
    @SerializedName("desc") private val desc: String? = null,
    @SerializedName("link") private val link: String? = null
)
