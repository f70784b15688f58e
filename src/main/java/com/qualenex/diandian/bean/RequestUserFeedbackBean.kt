/*
 * Request body for sending user feedback: required text content, a default type tag, and an
 * optional contact, log link, image list and video list.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

/**
 * Only content must be supplied; type falls back to "app_diandian_setting" and every other field
 * defaults to null.
 */
data class RequestUserFeedbackBean(
    @SerializedName("content")
    val content: String,
    @SerializedName("type")
    val type: String = "app_diandian_setting",
    @SerializedName("log_url")
    val logUrl: String? = null,
    @SerializedName("user_contact")
    val userContact: String? = null,   //用户联系方式
    @SerializedName("images")
    val images: List<UserFeedbackMediaBean>? = null,
    @SerializedName("videos")
    val videos: List<UserFeedbackMediaBean>? = null
)
