/*
 * Parcelable comment record parsed by Gson from snake_case or camelCase keys.
 */
package com.qualenex.diandian.model

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class CommentInfo(
    @SerializedName(value = "comment_content", alternate = ["commentContent"]) val commentContent: String? = null,
    @SerializedName(value = "comment_user_name", alternate = ["commentUserName"]) val commentUserName: String? = null,
    @SerializedName(value = "comment_id", alternate = ["commentId"]) val commentId: String? = null,
    @SerializedName(value = "comment_type", alternate = ["commentType"]) val commentType: Int? = null
) : Parcelable
