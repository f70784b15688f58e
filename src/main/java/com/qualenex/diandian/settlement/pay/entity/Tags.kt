/*
 * Gson-mapped buckets of string lists under the JSON keys "1" through "8", exposed as x1 to x8; a
 * missing key leaves its property null.
 */
package com.qualenex.diandian.settlement.pay.entity

import com.google.gson.annotations.SerializedName

data class Tags(
    @SerializedName("1")
    val x1: List<String?>? = null,
    @SerializedName("2")
    val x2: List<String?>? = null,
    @SerializedName("3")
    val x3: List<String?>? = null,
    @SerializedName("4")
    val x4: List<String?>? = null,
    @SerializedName("5")
    val x5: List<String?>? = null,
    @SerializedName("6")
    val x6: List<String?>? = null,
    @SerializedName("7")
    val x7: List<String?>? = null,
    @SerializedName("8")
    val x8: List<String?>? = null
)
