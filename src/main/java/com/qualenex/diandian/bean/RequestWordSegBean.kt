/*
 * Gson request body carrying a query with its uid, messageId and MetaInfo, under camelCase keys.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.constant.Constants

/**
 * conversationId defaults to Constants.deviceId when no value is passed.
 */
data class RequestWordSegBean(
    @SerializedName("uid") val uid: String,
    @SerializedName("messageId") val messageId: String,
    @SerializedName("conversationId") val conversationId: String = Constants.deviceId,
    @SerializedName("metaInfo") val metaInfo: MetaInfo,
    @SerializedName("query") val query: String
)
