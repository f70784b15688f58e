/*
 * Holds optional query metadata that Gson maps to snake_case JSON keys; every field is nullable
 * except the deep-think flag, which defaults to false.
 */
package com.qualenex.diandian.model

import com.google.gson.annotations.SerializedName

/**
 * Only boundMessageId and enableDeepThink are var, so callers can change them after construction.
 */
data class PayloadMetaInfoModel(
    @SerializedName("query_type")
    val queryType: String? = null,
    @SerializedName("asked_query")
    val askedQuery: String? = null,
    @SerializedName("message_id")
    val messageId: String? = null,
    @SerializedName("bound_message_id")
    var boundMessageId: String? = null,
    val index: Int? = null,
    @SerializedName("query_list")
    val queryList: List<String>? = null,
    @SerializedName("enable_deep_think")
    var enableDeepThink: Boolean = false,
)
