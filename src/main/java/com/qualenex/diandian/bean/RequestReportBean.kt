/*
 * Request body for submitting a report; Gson writes each property under its snake_case key, such
 * as log_url.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to empty, so a report built with only some fields still serializes the rest
 * as "" or [].
 */
data class RequestReportBean(
    @SerializedName("content")
    val content: String = "",
    @SerializedName("log_url")
    val logUrl: String = "",
    @SerializedName("images")
    val images: List<String> = emptyList(),
    @SerializedName("videos")
    val videos: List<String> = emptyList(),
    @SerializedName("contact")
    val contact: String = "",
)
