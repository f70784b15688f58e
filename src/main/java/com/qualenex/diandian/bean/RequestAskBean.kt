/*
 * Request body serialized by Gson under the listed keys, with metaInfo nested as its own object.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.constant.Constants

/**
 * conversationId falls back to Constants.deviceId, read when each instance is built, while every
 * other field must be given.
 */
data class RequestAskBean(
    @SerializedName("conversationId")
    val conversationId: String = Constants.deviceId,
    @SerializedName("uid")
    val uid: String,
    @SerializedName("query")
    val query: String,
    @SerializedName("messageId")
    val messageId: String,
    @SerializedName("metaInfo")
    val metaInfo: MetaInfo,
    @SerializedName("index")
    val index: Int
)
