/*
 * Holds one user record decoded by Moshi, with every property mapped to its JSON key, defaulting
 * to null when absent, and implementing IJarvisBaseUserResponse. equals, hashCode and toString are
 * written out over all fifteen properties in declaration order. equals first consults PatchProxy
 * and returns its result when the proxy reports the call as supported. Otherwise it compares the
 * properties one by one.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy

/**
 * Every constructor parameter has a null default, which lets the generated adapter build instances
 * through the default-argument constructor and a bitmask.
 */
@JsonClass(generateAdapter = true)
data class JarvisBaseUserResponse(
    @Json(name = "id") override val id: String? = null,
    @Json(name = "name") override val name: String? = null,
    @Json(name = "desc") override val desc: String? = null,
    @Json(name = "image") override val image: String? = null,
    @Json(name = "image_size_large") override val imageSizeLarge: String? = null,
    @Json(name = "followed") override val followed: Boolean? = null,
    @Json(name = "red_official_verified") override val redOfficialVerified: Boolean? = null,
    @Json(name = "red_official_verify_type") override val redOfficialVerifyType: Int? = null,
    @Json(name = "show_red_official_verify_icon") override val showRedOfficialVerifyIcon: Boolean? = null,
    @Json(name = "group_id") override val groupId: String? = null,
    @Json(name = "red_id") override val redId: String? = null,
    @Json(name = "live") override val live: JarvisLiveUserStatusResp? = null,
    @Json(name = "userid") override val userid: String? = null,
    @Json(name = "nickname") override val nickname: String? = null,
    @Json(name = "images") override val images: String? = null
) : IJarvisBaseUserResponse {
    override fun equals(other: Any?): Boolean {
        // When PatchProxy reports the call as supported, its Boolean result replaces the whole
        // comparison below, and the field checks never run.
        val patch = PatchProxy.proxy1Para(other, this, JarvisBaseUserResponse::class.java, 44778)
        if (patch.isSupported) {
            return patch.result as Boolean
        }

        if (this === other) return true
        if (other !is JarvisBaseUserResponse) return false
        // Each property is compared with ==, so null equals null, and live depends on
        // JarvisLiveUserStatusResp's own equals; this covers the same fifteen properties that
        // hashCode folds, so equal objects hash alike.
        return id == other.id &&
            name == other.name &&
            desc == other.desc &&
            image == other.image &&
            imageSizeLarge == other.imageSizeLarge &&
            followed == other.followed &&
            redOfficialVerified == other.redOfficialVerified &&
            redOfficialVerifyType == other.redOfficialVerifyType &&
            showRedOfficialVerifyIcon == other.showRedOfficialVerifyIcon &&
            groupId == other.groupId &&
            redId == other.redId &&
            live == other.live &&
            userid == other.userid &&
            nickname == other.nickname &&
            images == other.images
    }

    override fun hashCode(): Int {
        // A null property adds 0, so an instance with every property null hashes to 0. Each step
        // multiplies the running value by 31 and adds the next hash, and Int overflow simply
        // wraps.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (desc?.hashCode() ?: 0)
        result = 31 * result + (image?.hashCode() ?: 0)
        result = 31 * result + (imageSizeLarge?.hashCode() ?: 0)
        result = 31 * result + (followed?.hashCode() ?: 0)
        result = 31 * result + (redOfficialVerified?.hashCode() ?: 0)
        result = 31 * result + (redOfficialVerifyType?.hashCode() ?: 0)
        result = 31 * result + (showRedOfficialVerifyIcon?.hashCode() ?: 0)
        result = 31 * result + (groupId?.hashCode() ?: 0)
        result = 31 * result + (redId?.hashCode() ?: 0)
        result = 31 * result + (live?.hashCode() ?: 0)
        result = 31 * result + (userid?.hashCode() ?: 0)
        result = 31 * result + (nickname?.hashCode() ?: 0)
        result = 31 * result + (images?.hashCode() ?: 0)
        return result
    }

    /**
     * Null properties print as the text null, and live prints through its own toString.
     */
    override fun toString(): String = "JarvisBaseUserResponse(id=$id, name=$name, desc=$desc, image=$image, imageSizeLarge=$imageSizeLarge, followed=$followed, redOfficialVerified=$redOfficialVerified, redOfficialVerifyType=$redOfficialVerifyType, showRedOfficialVerifyIcon=$showRedOfficialVerifyIcon, groupId=$groupId, redId=$redId, live=$live, userid=$userid, nickname=$nickname, images=$images)"
}
