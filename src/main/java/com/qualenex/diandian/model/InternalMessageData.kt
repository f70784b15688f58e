/*
 * Message payload that Gson reads from JSON; only type lacks a null default.
 */
package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Kept from code shrinking so Gson reflection still finds these properties.
 */
@Keep
data class InternalMessageData(
    @SerializedName("type") val type: Int,
    @SerializedName("content") val content: String? = null,
    @SerializedName("msg_id") val msgId: String? = null,
    @SerializedName("files") var files: List<FileData>? = null,
    @SerializedName("extra_data") val extraData: ExtraData? = null
)
