/*
 * Holds a user's profile card that Gson fills from snake_case JSON keys, with Parcelable support
 * for passing it between components.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Desc    : 个人信息数据结构
 */
@Keep
@Parcelize
data class DianDianPersonalCardBean(
    @SerializedName("user_id")
    var userId: String = "",
    @SerializedName("background_image")
    var backgroundImage: String = "",
    @SerializedName("fans_count")
    var fansCount: Long = 0L,
    @SerializedName("note_count")
    var noteCount: Long = 0L,
    var nickname: String = "",
    var avatar: String = "",
    var introduction: String = "",
    override var deeplink: String? = "",
) : Parcelable, IDianDianCardBean {

    /**
     * Requires userId, nickname and avatar to be non-empty. An empty background or introduction,
     * or fan and note counts left at their default of 0, still passes.
     */
    override fun check(): Boolean {
        return userId.isNotEmpty() && nickname.isNotEmpty() && avatar.isNotEmpty()
    }
}
