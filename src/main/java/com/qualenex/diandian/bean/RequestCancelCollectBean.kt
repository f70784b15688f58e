/*
 * Request payload pairing a chat id with a nullable collect id, written by Gson under snake_case
 * keys.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class RequestCancelCollectBean(

    @SerializedName("chat_id")
    val chatId: String,

    @SerializedName("collect_id")
    val collectId: String?,
) : Parcelable
