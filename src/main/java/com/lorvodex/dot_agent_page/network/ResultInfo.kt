/*
 * Gson-mapped result holding only a success flag, which defaults to false.
 */
package com.lorvodex.dot_agent_page.network

import com.google.gson.annotations.SerializedName

data class ResultInfo(
    @SerializedName("success") val success: Boolean = false,
)
