/*
 * Gson-mapped record of an observation: its title, type, id, a time-sensitivity flag and its item
 * list.
 */
package com.qualenex.diandian.model

import com.google.gson.annotations.SerializedName

/**
 * Only type, title and observationId have no defaults.
 */
data class ObservationModel(
    @SerializedName(value = "urlList")
    val urlList: List<ObservationItemModel> = listOf(),
    @SerializedName(value = "type")
    val type: String,
    @SerializedName(value = "time_sensitive")
    val timeSensitive: Boolean = false,
    @SerializedName(value = "title")
    val title: String,
    @SerializedName(value = "observationId")
    val observationId: String,
)
