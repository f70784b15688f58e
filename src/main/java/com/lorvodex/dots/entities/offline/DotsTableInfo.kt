/*
 * Holds a share id, table text and filter list mapped from snake_case JSON keys, all empty by
 * default.
 */
package com.lorvodex.dots.entities.offline

import com.google.gson.annotations.SerializedName

data class DotsTableInfo(
    @SerializedName("share_id")
    val shareId: String = "",
    @SerializedName("table_text")
    val tableText: String = "",
    @SerializedName("table_filter")
    val tableFilter: List<DotsFilterInfo> = emptyList(),
)
