/*
 * Pairs a UserInfoBean parsed from login_response with a chat_id string.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class MergeInfoBean(
    @SerializedName("login_response")
    val userInfo: UserInfoBean,
    @SerializedName("chat_id")
    val chatId: String,
)
