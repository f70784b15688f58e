/*
 * Holds optional lists of mentioned users, hash tags and links, with null-safe accessors over
 * them.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class RichContent(
    @SerializedName("at_users")
    var atUsers: List<CommentCommentUser>? = null,
    @SerializedName("hash_tags")
    var hashTags: List<CommentHashTag>? = null,
    @SerializedName("links")
    var links: List<CommentHashTag>? = null
) : Parcelable, IDianDianCheck {
    /**
     * Never fails validation, whatever the lists hold.
     */
    override fun check(): Boolean {
        return true
    }

    /**
     * Never null: a missing links list reads as empty.
     */
    val blueLinks: List<CommentHashTag>
        get() = this.links ?: emptyList()

    /**
     * A null nickname or userid becomes ""; a null atUsers yields an empty list.
     */
    fun toAtUserInfoList(): List<AtUserInfo> {
        return atUsers?.map { AtUserInfo(it.nickname ?: "", it.userid ?: "", aiAgent = it.aiAgent, deeplink = it.deepLink) }?.toList() ?: emptyList()
    }
}
