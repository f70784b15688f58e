/*
 * Wraps Gson-parsed SearchObservationCard entries with the JSON view_type string and query_list
 * strings.
 */
package com.qualenex.diandian.model

import com.google.gson.annotations.SerializedName

data class ObservationListModel(
    @SerializedName("cards") val cards: List<SearchObservationCard>,
    @SerializedName("view_type") val viewType: String,
    @SerializedName("query_list") val queryList: List<String>
)
