/*
 * Gson request body for general feedback. targetId may be null, and type and businessType must be
 * passed, while search id, message and extra info default to empty strings.
 */
package com.lorvodex.dots.network.entities.feedback

import com.google.gson.annotations.SerializedName

data class DotsFeedbackRequest(
    @SerializedName("target_id")
    val targetId: String?,
    @SerializedName("type")
    val type: String,
    @SerializedName("search_id")
    val searchId: String = "",
    @SerializedName("business_type")
    val businessType: String,
    @SerializedName("message")
    val message: String = "",
    @SerializedName("extra_info")
    val extraInfo: String = "",
)
