package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * @detail 展示思考过程消息内容
 */
@Keep
data class LoadingProcessData(
    @SerializedName(value = "think_round")
    val thinkRound: Int = 0,
    @SerializedName(value = "report_title")
    val reportTitle: String = "",
    @SerializedName(value = "report_content")
    val reportContent: String = "",
    @SerializedName(value = "sources")
    val sources: List<LoadingProcessSource>? = null,
    @SerializedName(value = "blue_data")
    val blueData: List<LoadingProcessBlueData>? = null
)
