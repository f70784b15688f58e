/*
 * Gson model for a deep report card: title, summary, a list of images and the report_h5 link.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai.nativecard

import com.google.gson.annotations.SerializedName

data class DotsDeepReportCardData(
    @SerializedName("title") val title: String = "",
    @SerializedName("summary") val summary: String = "",
    @SerializedName("images") val images: List<DotsDeepReportImageData>? = emptyList(),
    @SerializedName("report_h5") val reportH5: String = "",
)
