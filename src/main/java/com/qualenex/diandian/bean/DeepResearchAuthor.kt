/*
 * Author profile from JSON. Every field is nullable, so any key may be missing or null.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DeepResearchAuthor(
    @SerializedName("user_id")
    val userId: String?,
    @SerializedName("nickname")
    val nickname: String?,
    @SerializedName("avatar")
    val avatar: String?
)
