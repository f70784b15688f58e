/*
 * Holds one optional string that Gson reads from the JSON key "1".
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class Tips(
   @SerializedName("1") val x1: String? = null
)
