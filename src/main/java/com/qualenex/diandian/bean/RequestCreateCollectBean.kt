/*
 * Request body for creating a collect entry from chosen message ids in one chat, plus optional
 * text.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * msgIdList is written as the JSON array msg_ids.
 */
@Keep
@Parcelize
data class RequestCreateCollectBean(
    @SerializedName("chat_id")
    val chatId: String,
    @SerializedName("msg_ids")
    val msgIdList: List<String>,
    @SerializedName("content")
    val content: String?
) : Parcelable
