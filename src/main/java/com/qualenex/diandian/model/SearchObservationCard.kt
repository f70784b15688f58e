/*
 * Gson-mapped wrapper that pairs a type string with one observation payload.
 */
package com.qualenex.diandian.model

import com.google.gson.annotations.SerializedName

data class SearchObservationCard(
    @SerializedName("type")
    val type: String,
    @SerializedName("data")
    val data: SearchObservationModel,
)
