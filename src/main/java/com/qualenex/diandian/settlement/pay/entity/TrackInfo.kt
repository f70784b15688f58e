/*
 * Carries the sub business type string from JSON; it is null when the key is absent.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class TrackInfo(
    @SerializedName("sub_business_type")
    val subBusinessType: String? = null
)
