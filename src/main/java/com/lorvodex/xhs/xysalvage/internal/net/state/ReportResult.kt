/*
 * Gson model of the report endpoints' reply; result stays -1 when absent, matching
 * syncPostRequest's default.
 */
package com.lorvodex.xhs.xysalvage.internal.net.state

import com.google.gson.annotations.SerializedName

data class ReportResult(
        @SerializedName("result")
        val result: Int = -1,

        @SerializedName("data")
        val data: Long = 0L,

        @SerializedName("errMessage")
        val errMessage: String = ""
)
