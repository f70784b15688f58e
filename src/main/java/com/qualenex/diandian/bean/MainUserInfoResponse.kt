/*
 * Gson target for a user summary made of an integer type, user ID, nickname and avatar.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MainUserInfoResponse(
    @SerializedName("type")
    val type: Int,
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("nickname")
    val nickname: String,
    @SerializedName("avatar")
    val avatarUrl: String
)
