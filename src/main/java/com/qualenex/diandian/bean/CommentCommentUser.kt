/*
 * Holds a user mentioned in a comment. Gson fills it from JSON, reading the id from either
 * "userid" or "user_id", and it moves between Android components as a Parcelable. Two derived
 * values come from additionalTags: an avatar pendant, parsed from embedded JSON and cached in a
 * field that is not parceled, and a golden-nickname flag. describeContents, userId and
 * userNickname first ask PatchProxy; only when its result is unsupported do they compute the value
 * locally.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.bean.richtag.IAtUser
import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.utils.GsonUtils
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * 评论@某人信息
 */
@Parcelize
class CommentCommentUser(
    @SerializedName("red_id")
    var redId: String? = null,                  // 用户号
    @SerializedName(value="userid", alternate=["user_id"])
    var userid: String? = null,                 // 用户id
    @SerializedName("images")
    var images: String? = null,                 // 头像图片url
    @SerializedName("nickname")
    var nickname: String? = null,               // 昵称
    @SerializedName("live")
    var live: UserLiveState? = null,            // 用户直播状态
    @SerializedName("additional_tags")
    var additionalTags: Map<String, String>? = null,  // 额外标签（如 avatar_pendant、nickname_style 等）
    @SerializedName("ai_agent")
    var aiAgent: Boolean? = null,               // 是否AI用户
    @SerializedName("deeplink")
    var deepLink: String? = null,               // 跳转到该用户主页deeplink
    @SerializedName("current_user")
    var currentUser: String? = null             // 是否是当前登陆用户，取值为 CURRENT_USER_TRUE / CURRENT_USER_FALSE
): IAtUser, Parcelable{

    /**
     * The cache is not parceled, so a copy rebuilt from a Parcel parses the pendant again on first
     * read. Reassigning additionalTags does not clear the cache.
     */
    @IgnoredOnParcel
    private var cachedAvatarPendant: AvatarPendant? = null

    /** 从 additionalTags["avatar_pendant"] 解析，解析成功后缓存 */
    @IgnoredOnParcel
    val avatarPendant: AvatarPendant?
        get() {
            // A null cache covers both "never read" and "earlier parse failed or gave null", so
            // those cases try parsing again on every read.
            cachedAvatarPendant?.let { return it }
            return additionalTags?.get(KEY_AVATAR_PENDANT)?.let { json ->
                try {
                    // Malformed JSON throws and is caught below as null. A JSON "null" also yields
                    // null, and neither result is cached.
                    GsonUtils.gson.fromJson<AvatarPendant>(json, object : TypeToken<AvatarPendant>() {}.type)?.also {
                        cachedAvatarPendant = it
                    }
                } catch (e: Exception) { null }
            }
        }

    /** 昵称是否金色（additional_tags.nickname_style == "golden"） */
    val isNicknameGolden: Boolean
        get() = additionalTags?.get(KEY_NICKNAME_STYLE) == VALUE_NICKNAME_GOLDEN

    companion object {
        // 该用户不是当前登陆用户
        const val CURRENT_USER_FALSE = "false"

        // 该用户当前登陆用户
        const val CURRENT_USER_TRUE = "true"

        /**
         * Keys looked up in additionalTags. The nickname is golden only when the stored value
         * equals "golden" exactly, so a missing map or key gives false.
         */
        private const val KEY_AVATAR_PENDANT = "avatar_pendant"
        private const val KEY_NICKNAME_STYLE = "nickname_style"
        private const val VALUE_NICKNAME_GOLDEN = "golden"
    }

    override fun describeContents(): Int {
        // A supported proxy result replaces the local answer; otherwise 0 is returned.
        val patchProxyResult = PatchProxy.proxy0Para(this, CommentCommentUser::class.java, 63320)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Int
        }
        return 0
    }

    override val userId: String
        get() {
            val patchProxyResult = PatchProxy.proxy0Para(this, CommentCommentUser::class.java, 63319)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as String
            }
            // A null userid becomes "", so IAtUser callers always get a non-null id.
            return this.userid ?: ""
        }

    override val userNickname: String
        get() {
            val patchProxyResult = PatchProxy.proxy0Para(this, CommentCommentUser::class.java, 63318)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as String
            }
            // Same fallback as userId: a null nickname is returned as "".
            return this.nickname ?: ""
        }
}
