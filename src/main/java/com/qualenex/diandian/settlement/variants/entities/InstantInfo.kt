/*
 * Gson-mapped holder for one string, read from "fe_ext" or "feExt".
 */
package com.qualenex.diandian.settlement.variants.entities

import com.google.gson.annotations.SerializedName

data class InstantInfo(
    @SerializedName(value = "fe_ext", alternate = ["feExt"])
    val feExt: String = "",
)
