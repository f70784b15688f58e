/*
 * Describes one filter parsed by Gson, with its type, two titles, arrow state and item list.
 */
package com.lorvodex.dots.entities.offline

import com.google.gson.annotations.SerializedName

/**
 * arrowStatus is the only var and starts at "down", so it can be changed after parsing.
 */
data class DotsFilterInfo(
    @SerializedName("type")
    val type: String = "",
    @SerializedName("select_title")
    val title: String = "",
    @SerializedName("float_title")
    val floatTitle: String = "",
    @SerializedName("arrow_status")
    var arrowStatus: String = "down",
    @SerializedName("list_data")
    val data: List<DotsFilterItemInfo> = listOf(),
)
