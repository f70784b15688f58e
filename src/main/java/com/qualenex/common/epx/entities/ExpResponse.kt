/*
 * Gson-mapped response envelope holding a status code, success flag and optional experiment list.
 */
package com.qualenex.common.epx.entities

import com.google.gson.annotations.SerializedName

data class ExpResponse (
    @SerializedName("code")
    var code: Int,
    @SerializedName("success")
    var success: Boolean,
    @SerializedName("data")
    var data: List<ExperimentData>?=null
)
