/*
 * Holds the list reply under an "info" key, or null when that key is absent.
 */
package com.lorvodex.dots.entities.history

import com.google.gson.annotations.SerializedName

data class DotsHistoryListWrapper(
    @SerializedName("info")
    val info: DotsHistoryListResponse? = null,
)
