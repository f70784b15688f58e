/*
 * Holds one chat share target, such as a user or group, read from JSON by Gson and passed between
 * Android components as a Parcelable. Several fields also accept an alternate key, so a
 * user-shaped payload (userId, nickName, avatar) fills the same properties as a target-shaped one.
 * The companion codes are matched against type and onlineStatus, and equals and hashCode both
 * cover all twelve constructor properties.
 */
package com.lorvodex.entities.im

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorvodex.entities.chat.ShareSource
import kotlinx.parcelize.Parcelize

/**
 * 聊天分享Bean
 */
@Parcelize
data class ShareTargetBean(
    @SerializedName(value = "id", alternate = ["userId"]) var id: String = "",
    @SerializedName(value = "targetName", alternate = ["nickName"]) var targetName: String = "",
    @SerializedName(value = "image", alternate = ["avatar"]) var image: String = "",

    var followStatus: String = "",
    var officialVerifyType: Int = 0,
    @SerializedName(value = "groupUserNum", alternate = ["groupMembersCount"]) var groupUserNum: Int = 0,
    @SerializedName(value = "type", alternate = ["shareType"]) var type: Int = 0,
    var lastActivatedAt: Long = 0,
    var source: String = "",
    var onlineStatus: Int = 0,
    var shareSource: ShareSource = ShareSource.SHARE_PANEL,

    var sellerId: String = ""
) : Parcelable {
    /**
     * Type codes are compared with type, and online codes with onlineStatus. Online codes are not
     * ordered by recency: 7 (20 min) and 8 (30 min) come after 6 (yesterday), so don't compare
     * them by size.
     */
    companion object {
        const val TYPE_USER = 1  // 用户
        const val TYPE_GROUP = 2  // 群
        const val TYPE_MORE = 3  // 更多弹窗
        const val TYPE_PET = 4  // 宠物
        const val TYPE_INVITE_FRIEND = 5  // 转发邀请好友

        const val ON_LINE = 1 // 在线
        const val ON_LINE_IN_10MIN = 2 // 10分钟内活跃
        const val ON_LINE_IN_1HOUR = 3 // 1小时内活跃
        const val ON_LINE_IN_6HOUR = 4 // 6小时内活跃
        const val ON_LINE_IN_TODAY = 5 // 今天
        const val ON_LINE_IN_YESTERDAY = 6 // 昨天
        const val ON_LINE_IN_20MIN = 7 // 20分钟内活跃
        const val ON_LINE_IN_30MIN = 8 // 30分钟内活跃
    }

    /**
     * Every constructor property is compared here, so a new property must be added both here and
     * to hashCode, or it is ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShareTargetBean) return false

        if (id != other.id) return false
        if (targetName != other.targetName) return false
        if (image != other.image) return false
        if (followStatus != other.followStatus) return false
        if (officialVerifyType != other.officialVerifyType) return false
        if (groupUserNum != other.groupUserNum) return false
        if (type != other.type) return false
        if (lastActivatedAt != other.lastActivatedAt) return false
        if (source != other.source) return false
        if (onlineStatus != other.onlineStatus) return false
        if (shareSource != other.shareSource) return false
        if (sellerId != other.sellerId) return false

        return true
    }

    /**
     * Folds the same fields in the same order as equals with multiplier 31, so equal beans hash
     * equally; Int fields are added directly.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + targetName.hashCode()
        result = 31 * result + image.hashCode()
        result = 31 * result + followStatus.hashCode()
        result = 31 * result + officialVerifyType
        result = 31 * result + groupUserNum
        result = 31 * result + type
        result = 31 * result + lastActivatedAt.hashCode()
        result = 31 * result + source.hashCode()
        result = 31 * result + onlineStatus
        result = 31 * result + shareSource.hashCode()
        result = 31 * result + sellerId.hashCode()
        return result
    }

    /**
     * True only for code 1; recently-active codes 2 to 8 all count as not online here.
     */
    fun isOnline() = onlineStatus == ON_LINE
}
