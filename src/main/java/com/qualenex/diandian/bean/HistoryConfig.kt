/*
 * Gson-parsed setting that carries the history_fetch_length value as a single Int.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class HistoryConfig(
    @SerializedName("history_fetch_length") val historyFetchLength: Int
)
