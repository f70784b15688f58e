package com.lorvodex.dots.network.entities.feedback

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * 点/取消赞反馈上报。
 */
@Keep
data class DotsLikeReportRequest(
    @SerializedName("object_id") val objectId: String,
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("operate_type") val operateType: Int,
    @SerializedName("version") val version: Int,
    @SerializedName("page_instance") val pageInstance: String = "app_dots",
)
