/*
 * Request body for guide words, named for Gson by snake_case keys; only businessType must be
 * given, every other field defaults to null.
 */
package com.lorvodex.dots.network.entities.recommend

import com.google.gson.annotations.SerializedName

data class DotsGuideWordsV2Request(
    @SerializedName("business_type") val businessType: String,
    @SerializedName("entities") val entities: List<DotsGuideWordsV2RequestEntity>? = null,
    @SerializedName("ext_params") val extParams: String? = null,
    @SerializedName("attach_content") val attachContent: DotsGuideWordsV2RequestAttachContent? = null,
    @SerializedName("session_id") val sessionId: String? = null,
    @SerializedName("msg_id") val msgId: String? = null,
    @SerializedName("biz") val biz: String? = null
)
