/*
 * Gson-mapped holder for two string lists and two host strings, read from keys china, chost, out
 * and ohost.
 */
package com.qualenex.common.bean

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class DnsConfig(
    @SerializedName("china") val china: ArrayList<String>,
    @SerializedName("chost") val chost: String,
    @SerializedName("out") val out: ArrayList<String>,
    @SerializedName("ohost") val ohost: String
)
